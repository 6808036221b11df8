// Stand-in for the BadgeView library's Badge interface (q.rorbin.badgeview, not served by Maven Central):
// the members the app calls only.
package q.rorbin.badgeview;

import android.view.View;

public interface Badge {
    Badge bindTarget(View targetView);

    /** An empty text shows a plain dot; null hides the badge. */
    Badge setBadgeText(String text);

    Badge setBadgeBackgroundColor(int color);

    void hide(boolean animate);
}
