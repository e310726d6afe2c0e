import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Android resource/AAR step of the Maven build, run as a single-file Java program (java AndroidPrepare.java ...)
 * by exec-maven-plugin in generate-sources, after dependency:copy-dependencies has copied every AAR of the
 * resolved graph to target/aar/main (compile+runtime scope) and target/aar/test (test-only, e.g. androidx.test:monitor).
 *
 * 1. unzips each AAR to target/aar/{main,test}/NAME/ and explodes its classes.jar (+ libs/*.jar) into
 *    target/classes or target/test-classes, which kotlinc, javac and surefire all have on their class path;
 * 2. makes AAR resources digestible for aapt 1 (they are written for aapt2): &lt;id name=".."/&gt; becomes
 *    &lt;item type="id"/&gt;, format= is dropped from &lt;attr name="android:..."&gt; inside styleables, and every
 *    id referenced anywhere is pre-declared (aapt 1 rejects forward @id/ references);
 * 3. runs aapt package: R.java for the app and for each AAR package with resources (--extra-packages), and the
 *    binary resource apk (target/android/resources.ap_) that Robolectric loads;
 * 4. writes com/android/tools/test_config.properties into target/test-classes (the keys Robolectric 4.18.1's
 *    DefaultManifestFactory reads: android_merged_manifest, android_resource_apk, android_custom_package).
 *
 * Args: basedir target aaptExecutable frameworkResApk
 */
public class AndroidPrepare {
  private static final Pattern PACKAGE = Pattern.compile("package=\"([^\"]+)\"");
  private static final Pattern ID_REF = Pattern.compile("@\\+?id/([A-Za-z_][A-Za-z0-9_.]*)");
  private static final Pattern ATTR_TAG = Pattern.compile("<attr\\b[^>]*>");
  private static final Pattern FORMAT = Pattern.compile("\\s+format=\"[^\"]*\"");
  private static final Pattern STYLEABLE = Pattern.compile("(<declare-styleable\\s+name=\"([^\"]+)\"[^>]*>)(.*?)(</declare-styleable>)", Pattern.DOTALL);
  private static final Pattern ANDROID_ATTR = Pattern.compile("[ \\t]*<attr\\b[^>]*name=\"android:([^\"]+)\"[^>]*?(/>|>.*?</attr>)[ \\t]*\\r?\\n?", Pattern.DOTALL);
  /** public attrs of the framework-res.apk we link against (API 29 for Debian's). */
  private static final Set<String> frameworkAttrs = new TreeSet<>();
  /** styleable entries whose framework attr is newer than framework-res: "Styleable_android_attr" -> "Styleable_attr". */
  private static final java.util.Map<String, String> styleableAliases = new java.util.TreeMap<>();

  public static void main(String[] args) throws Exception {
    Path base = Paths.get(args[0]).toAbsolutePath();
    Path target = Paths.get(args[1]).toAbsolutePath();
    String aapt = args.length > 2 ? args[2] : "aapt";
    Path frameworkRes = Paths.get(args.length > 3 ? args[3] : "/usr/share/android-framework-res/framework-res.apk");
    if (!Files.isRegularFile(frameworkRes)) {
      fail(frameworkRes + " missing: apt-get install -y aapt android-framework-res");
    }
    Path manifest = target.resolve("android/AndroidManifest.xml"); // ${applicationId} filled in, as Gradle's merger does
    Files.createDirectories(manifest.getParent());
    String source = Files.readString(base.resolve("src/main/AndroidManifest.xml"), StandardCharsets.UTF_8);
    Files.writeString(manifest, source.replace("${applicationId}", packageOf(base.resolve("src/main/AndroidManifest.xml"))), StandardCharsets.UTF_8);
    Path gen = target.resolve("generated-sources/aapt");
    Path apk = target.resolve("android/resources.ap_");

    loadFrameworkAttrs(aapt, frameworkRes);
    List<Path> mainAars = explode(target.resolve("aar/main"), target.resolve("classes"));
    explode(target.resolve("aar/test"), target.resolve("test-classes"));

    List<Path> resDirs = new ArrayList<>();
    List<Path> assetDirs = new ArrayList<>();
    List<String> packages = new ArrayList<>();
    resDirs.add(base.resolve("src/main/res"));
    if (Files.isDirectory(base.resolve("stubs/res"))) resDirs.add(base.resolve("stubs/res"));
    packages.add("com.androidx.provider"); // the ad SDK stand-in (stubs/) reads its resources through these R classes
    packages.add("com.qq.e");
    if (Files.isDirectory(base.resolve("src/main/assets"))) assetDirs.add(base.resolve("src/main/assets"));
    for (Path aar : mainAars) {
      Path res = aar.resolve("res");
      if (nonEmpty(res)) {
        normalizeValues(res);
        resDirs.add(res);
      }
      if (nonEmpty(aar.resolve("assets"))) assetDirs.add(aar.resolve("assets"));
      Path rTxt = aar.resolve("R.txt");
      if (Files.isRegularFile(rTxt) && Files.size(rTxt) > 0) {
        String pkg = packageOf(aar.resolve("AndroidManifest.xml"));
        if (pkg != null && !packages.contains(pkg)) packages.add(pkg);
      }
    }
    Path ids = target.resolve("android/ids");
    writeIds(resDirs, ids);
    resDirs.add(ids); // last: lowest priority overlay

    deleteTree(gen);
    Files.createDirectories(gen);
    Files.createDirectories(apk.getParent());
    List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay",
        "--no-version-vectors", "-M", manifest.toString()));
    for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
    for (Path a : assetDirs) { cmd.add("-A"); cmd.add(a.toString()); }
    cmd.addAll(List.of("-I", frameworkRes.toString(), "-J", gen.toString(), "-F", apk.toString()));
    if (!packages.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", packages)); }
    Process p;
    try {
      p = new ProcessBuilder(cmd).inheritIO().start();
    } catch (IOException e) {
      fail("cannot run '" + aapt + "' (apt-get install -y aapt android-framework-res): " + e.getMessage());
      return;
    }
    if (p.waitFor() != 0) fail("aapt package failed: " + String.join(" ", cmd));
    aliasDroppedStyleableAttrs(gen);

    String appPackage = packageOf(manifest);
    Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
    Files.createDirectories(config.getParent());
    Files.writeString(config,
        "android_merged_manifest=" + manifest + "\n"
            + "android_resource_apk=" + apk + "\n"
            + "android_custom_package=" + appPackage + "\n");
    System.out.println("AndroidPrepare: R.java for " + appPackage + " + " + packages.size()
        + " AAR packages from " + resDirs.size() + " res dirs; " + apk);
  }

  /** Unzips every *.aar in dir to dir/NAME and its jars into classesDir; returns the NAME dirs, sorted. */
  static List<Path> explode(Path dir, Path classesDir) throws IOException {
    Files.createDirectories(classesDir);
    if (!Files.isDirectory(dir)) return List.of();
    List<Path> aars;
    try (Stream<Path> s = Files.list(dir)) {
      aars = s.filter(f -> f.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
    }
    List<Path> out = new ArrayList<>();
    for (Path aar : aars) {
      String name = aar.getFileName().toString();
      Path to = dir.resolve(name.substring(0, name.length() - 4));
      deleteTree(to);
      unzip(aar, to, n -> n.equals("classes.jar") || n.equals("R.txt") || n.equals("AndroidManifest.xml")
          || n.startsWith("res/") || n.startsWith("assets/") || (n.startsWith("libs/") && n.endsWith(".jar")));
      List<Path> jars = new ArrayList<>();
      if (Files.isRegularFile(to.resolve("classes.jar"))) jars.add(to.resolve("classes.jar"));
      if (Files.isDirectory(to.resolve("libs"))) {
        try (Stream<Path> s = Files.list(to.resolve("libs"))) { s.sorted().forEach(jars::add); }
      }
      for (Path jar : jars) {
        unzip(jar, classesDir, n -> !n.equals("META-INF/MANIFEST.MF") && !n.matches("META-INF/[^/]+\\.(SF|RSA|DSA|EC)"));
      }
      out.add(to);
    }
    return out;
  }

  interface NameFilter { boolean accept(String name); }

  static void unzip(Path zip, Path to, NameFilter filter) throws IOException {
    try (InputStream in = Files.newInputStream(zip); ZipInputStream z = new ZipInputStream(in)) {
      for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
        String n = e.getName();
        if (e.isDirectory() || !filter.accept(n)) continue;
        Path f = to.resolve(n).normalize();
        if (!f.startsWith(to)) throw new IOException("bad entry " + n + " in " + zip);
        Files.createDirectories(f.getParent());
        Files.copy(z, f, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  /** aapt2-only idioms in an AAR's values*.xml, rewritten for aapt 1. */
  static void normalizeValues(Path res) throws IOException {
    for (Path f : files(res)) {
      if (!f.getParent().getFileName().toString().startsWith("values") || !f.toString().endsWith(".xml")) continue;
      String s = Files.readString(f, StandardCharsets.UTF_8);
      String t = s.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
          .replaceAll("<id\\s+name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
      // <attr name="android:foo" format="float"/> inside a styleable redefines a framework attr for aapt 1
      Matcher m = ATTR_TAG.matcher(t);
      StringBuilder sb = new StringBuilder();
      while (m.find()) {
        String tag = m.group();
        if (tag.contains("name=\"android:")) tag = FORMAT.matcher(tag).replaceAll("");
        m.appendReplacement(sb, Matcher.quoteReplacement(tag));
      }
      m.appendTail(sb);
      t = dropUnknownFrameworkAttrs(sb.toString(), f);
      if (!t.equals(s)) Files.writeString(f, t, StandardCharsets.UTF_8);
    }
  }

  /**
   * Newer AARs list framework attrs that API 29's framework-res lacks (androidx.core 1.7+: android:lStar in
   * ColorStateListItem). Such entries are dropped from the styleable; the R field the library's bytecode reads
   * (ColorStateListItem_android_lStar) is later aliased to the same-named local attr (ColorStateListItem_lStar).
   */
  static String dropUnknownFrameworkAttrs(String xml, Path file) {
    if (frameworkAttrs.isEmpty() || !xml.contains("name=\"android:")) return xml;
    Matcher sm = STYLEABLE.matcher(xml);
    StringBuilder out = new StringBuilder();
    while (sm.find()) {
      String styleable = sm.group(2);
      Matcher am = ANDROID_ATTR.matcher(sm.group(3));
      StringBuilder body = new StringBuilder();
      while (am.find()) {
        String attr = am.group(1);
        if (frameworkAttrs.contains(attr)) { am.appendReplacement(body, Matcher.quoteReplacement(am.group())); continue; }
        String local = styleable.replace('.', '_') + "_" + attr;
        styleableAliases.put(styleable.replace('.', '_') + "_android_" + attr, local);
        System.out.println("AndroidPrepare: " + file.getFileName() + ": styleable " + styleable + " drops android:" + attr
            + " (not in framework-res); R field aliased to " + local);
        am.appendReplacement(body, "");
      }
      am.appendTail(body);
      sm.appendReplacement(out, Matcher.quoteReplacement(sm.group(1) + body + sm.group(4)));
    }
    sm.appendTail(out);
    return out.toString();
  }

  static void loadFrameworkAttrs(String aapt, Path frameworkRes) throws IOException, InterruptedException {
    Process p = new ProcessBuilder(aapt, "dump", "resources", frameworkRes.toString()).redirectErrorStream(true).start();
    Pattern spec = Pattern.compile("spec resource 0x[0-9a-f]+ android:attr/(\\S+): flags=0x([0-9a-f]+)");
    try (java.io.BufferedReader r = new java.io.BufferedReader(new java.io.InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8))) {
      for (String line; (line = r.readLine()) != null; ) {
        Matcher m = spec.matcher(line);
        if (m.find() && (Long.parseLong(m.group(2), 16) & 0x40000000L) != 0) frameworkAttrs.add(m.group(1));
      }
    }
    p.waitFor();
  }

  /** Adds the dropped styleable R fields back as aliases, in every generated R.java. */
  static void aliasDroppedStyleableAttrs(Path gen) throws IOException {
    if (styleableAliases.isEmpty()) return;
    for (Path r : files(gen)) {
      if (!r.getFileName().toString().equals("R.java")) continue;
      String src = Files.readString(r, StandardCharsets.UTF_8);
      String out = src;
      for (java.util.Map.Entry<String, String> e : styleableAliases.entrySet()) {
        Matcher m = Pattern.compile("public static (final )?int " + Pattern.quote(e.getValue()) + "\\s*=\\s*(\\d+);").matcher(out);
        if (m.find() && !out.contains(" " + e.getKey() + "=") && !out.contains(" " + e.getKey() + " =")) {
          out = out.substring(0, m.end()) + "\n        public static " + (m.group(1) == null ? "" : "final ") + "int " + e.getKey()
              + "=" + m.group(2) + ";" + out.substring(m.end());
        }
      }
      if (!out.equals(src)) Files.writeString(r, out, StandardCharsets.UTF_8);
    }
  }

  /** Declares every id referenced in any res dir, so forward @id/ references link under aapt 1. */
  static void writeIds(List<Path> resDirs, Path out) throws IOException {
    Set<String> ids = new TreeSet<>();
    for (Path res : resDirs) {
      if (!Files.isDirectory(res)) continue;
      for (Path f : files(res)) {
        if (!f.toString().endsWith(".xml")) continue;
        Matcher m = ID_REF.matcher(Files.readString(f, StandardCharsets.UTF_8));
        while (m.find()) ids.add(m.group(1));
      }
    }
    deleteTree(out);
    Files.createDirectories(out.resolve("values"));
    StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
    for (String id : ids) sb.append("  <item type=\"id\" name=\"").append(id).append("\"/>\n");
    Files.writeString(out.resolve("values/ids.xml"), sb.append("</resources>\n").toString());
  }

  static String packageOf(Path manifest) throws IOException {
    if (!Files.isRegularFile(manifest)) return null;
    Matcher m = PACKAGE.matcher(Files.readString(manifest, StandardCharsets.UTF_8));
    return m.find() ? m.group(1) : null;
  }

  static boolean nonEmpty(Path dir) throws IOException {
    if (!Files.isDirectory(dir)) return false;
    try (Stream<Path> s = Files.list(dir)) { return s.findAny().isPresent(); }
  }

  static List<Path> files(Path dir) throws IOException {
    try (Stream<Path> s = Files.walk(dir)) { return s.filter(Files::isRegularFile).sorted().collect(Collectors.toList()); }
  }

  static void deleteTree(Path p) throws IOException {
    if (!Files.exists(p)) return;
    try (Stream<Path> s = Files.walk(p)) {
      s.sorted(Comparator.reverseOrder()).forEach(f -> {
        try { Files.delete(f); } catch (IOException e) { throw new UncheckedIOException(e); }
      });
    }
  }

  static void fail(String msg) {
    System.err.println("AndroidPrepare: " + msg);
    System.exit(1);
  }
}
