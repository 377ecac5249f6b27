// Stand-in for AndroidX core's ContentInfoCompat (obfuscated as h0.c_2) and its builders.
package h0;

import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContentInfo;

public final class c_2 {
    public final ClipData clip;
    public final int source;
    public final Uri linkUri;
    public final Bundle extras;

    public c_2(ClipData clip, int source, Uri linkUri, Bundle extras) {
        this.clip = clip;
        this.source = source;
        this.linkUri = linkUri;
        this.extras = extras;
    }

    public c_2(ContentInfo info) {
        this(info.getClip(), info.getSource(), info.getLinkUri(), info.getExtras());
    }

    /** The framework's form of this content (API 31+). */
    public ContentInfo toContentInfo() {
        return new ContentInfo.Builder(clip, source).setLinkUri(linkUri).setExtras(extras).build();
    }

    /** BuilderCompat: setLinkUri (b), setExtras (a), build (c). */
    public interface b_2 {
        void b(Uri linkUri);

        void a(Bundle extras);

        c_2 c();
    }

    /** Builder on API 31+, through the framework's ContentInfo.Builder. */
    public static final class a_2 implements b_2 {
        private final ContentInfo.Builder builder;

        public a_2(ClipData clip, int source) {
            this.builder = new ContentInfo.Builder(clip, source);
        }

        public void b(Uri linkUri) {
            builder.setLinkUri(linkUri);
        }

        public void a(Bundle extras) {
            builder.setExtras(extras);
        }

        public c_2 c() {
            return new c_2(builder.build());
        }
    }

    /** Builder before API 31, keeping the values itself. */
    public static final class c_3 implements b_2 {
        private final ClipData clip;
        private final int source;
        private Uri linkUri;
        private Bundle extras;

        public c_3(ClipData clip, int source) {
            this.clip = clip;
            this.source = source;
        }

        public void b(Uri linkUri) {
            this.linkUri = linkUri;
        }

        public void a(Bundle extras) {
            this.extras = extras;
        }

        public c_2 c() {
            return new c_2(clip, source, linkUri, extras);
        }
    }
}
