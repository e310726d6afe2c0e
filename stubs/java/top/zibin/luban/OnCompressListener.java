// Stand-in for Luban's compress listener (the library is not served): the callbacks Luban.launch() makes.
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
