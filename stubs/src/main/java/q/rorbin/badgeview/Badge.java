// Stand-in for BadgeView (q.rorbin.badgeview), which no registry serves: a number or text badge on a view.
package q.rorbin.badgeview;

public interface Badge {
    Badge setBadgeNumber(int number);

    Badge setBadgeText(String text);

    Badge setBadgeTextSize(float size, boolean isSpValue);
}
