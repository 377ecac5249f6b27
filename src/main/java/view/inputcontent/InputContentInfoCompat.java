/*
 * Wraps the content URI, description and optional link URI of content sent by an input method
 * behind InfoImpl. From API 25 the data lives in a platform InputContentInfo, which can request
 * the read permission and be unwrapped. Below that, BaseImpl only holds the three values, its
 * permission request does nothing and unwrap returns null.
 */
package view.inputcontent;

import android.content.ClipDescription;
import android.net.Uri;
import android.os.Build;
import android.view.inputmethod.InputContentInfo;

public final class InputContentInfoCompat {
    public final InputContentInfoCompat.InfoImpl info;

    public InputContentInfoCompat(Uri contentUri, ClipDescription description, Uri linkUri) {
        if(Build.VERSION.SDK_INT >= 25) {
            this.info = new InputContentInfoCompat.Api25Impl(contentUri, description, linkUri);
        } else {
            this.info = new InputContentInfoCompat.BaseImpl(contentUri, description, linkUri);
        }
    }

    /**
     * Wraps an existing implementation as it is, skipping the API level check of the other
     * constructor.
     */
    public InputContentInfoCompat(InputContentInfoCompat.InfoImpl info) {
        this.info = info;
    }

    public static final class Api25Impl implements InputContentInfoCompat.InfoImpl {
        public final InputContentInfo info;

        public Api25Impl(Uri contentUri, ClipDescription description, Uri linkUri) {
            this.info = new InputContentInfo(contentUri, description, linkUri);
        }

        /**
         * Accepts the platform object typed as Object; anything that is not an InputContentInfo
         * throws ClassCastException.
         */
        public Api25Impl(Object info) {
            this.info = (InputContentInfo)info;
        }

        public ClipDescription getDescription() {
            return this.info.getDescription();
        }

        public Uri getContentUri() {
            return this.info.getContentUri();
        }

        public Uri getLinkUri() {
            return this.info.getLinkUri();
        }

        /**
         * Delegates to the platform object. ContentCommitter calls this before handing the content
         * to a view, and it treats an exception as a refusal.
         */
        public void requestPermission() {
            this.info.requestPermission();
        }

        public Object unwrap() {
            return this.info;
        }
    }

    public static final class BaseImpl implements InputContentInfoCompat.InfoImpl {
        public final Uri contentUri;
        public final ClipDescription description;
        public final Uri linkUri;

        public BaseImpl(Uri contentUri, ClipDescription description, Uri linkUri) {
            this.contentUri = contentUri;
            this.description = description;
            this.linkUri = linkUri;
        }

        public ClipDescription getDescription() {
            return this.description;
        }

        public Uri getContentUri() {
            return this.contentUri;
        }

        public Uri getLinkUri() {
            return this.linkUri;
        }

        public void requestPermission() {
        }

        /**
         * No platform object exists below API 25, so callers get null.
         */
        public Object unwrap() {
            return null;
        }
    }

    /**
     * Common view of both implementations, so callers read the content the same way on every API
     * level.
     */
    public interface InfoImpl {
        Uri getContentUri();

        ClipDescription getDescription();

        Uri getLinkUri();

        void requestPermission();

        Object unwrap();
    }
}
