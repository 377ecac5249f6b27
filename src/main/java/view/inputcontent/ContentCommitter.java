package view.inputcontent;

import android.content.ClipData;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputContentInfo;

import h0.c_2;
import h0.y_2;

public class ContentCommitter implements InputConnectionCommitter {
    public final View view;

    public ContentCommitter(View view) {
        this.view = view;
    }

    public boolean commitContent(InputContentInfoCompat inputContentInfo, int flags, Bundle opts) {
        boolean needsPermission = Build.VERSION.SDK_INT >= 25 && (flags & 1) != 0;
        Bundle extras;
        if(needsPermission) {
            buildExtras: {
                permissionGranted: {
                    try {
                        inputContentInfo.info.requestPermission();
                        break permissionGranted;
                    } catch (Exception e) {
                        Log.w("InputConnectionCompat", "Can\'t insert content from IME; requestPermission() failed", e);
                    }

                    return false;
                }

                extras = new Bundle();
                if(opts == null) {
                    break buildExtras;
                }

                extras = new Bundle(opts);
            }

            extras.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", (InputContentInfo) inputContentInfo.info.unwrap());
        } else {
            extras = opts;
        }

        ClipData clip = new ClipData(inputContentInfo.info.getDescription(), new ClipData.Item(inputContentInfo.info.getContentUri()));
        c_2.b_2 builder;
        if(Build.VERSION.SDK_INT >= 31) {
            builder = new c_2.a_2(clip, 2);
        } else {
            builder = new c_2.c_3(clip, 2);
        }

        builder.b(inputContentInfo.info.getLinkUri());
        builder.a(extras);
        return y_2.u(this.view, builder.c()) == null;
    }
}
