// Stand-in for AdMob's full-screen video (rewarded) ad: only the type is used (a field no one assigns); none is ever loaded.
package video;

public final class VideoAd {
    private VideoAd() {
    }
}
