// Stand-in for the unserved BadgeView library (q.rorbin.badgeview): the badge settings, chainable.
package q.rorbin.badgeview;

public interface Badge {
    Badge setBadgeText(String text);

    Badge setShowShadow(boolean showShadow);

    /** Padding around the text, in dp when [isDpValue]. */
    Badge setBadgePadding(float padding, boolean isDpValue);

    /** Where the badge sits on the target (Gravity flags). */
    Badge setBadgeGravity(int gravity);

    /** Distance from the target's edges given by the gravity, in dp when [isDpValue]. */
    Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue);
}
