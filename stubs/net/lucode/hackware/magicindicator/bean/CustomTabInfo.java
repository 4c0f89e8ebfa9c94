// The app's own bean kept under MagicIndicator's package (MagicIndicator has no such class).
package net.lucode.hackware.magicindicator.bean;

/**
 * One home-page order tab, as the server sends it in navigatorStatus: the tab's index (sent back
 * with the order requests), its title, and an optional tag shown on the tab (its text and colour,
 * e.g. "#FF6666"; empty when the tab has none).
 */
public class CustomTabInfo {
    public int navigatorIndex;
    public String navigatorName;
    public String navigatorTagName;
    public String navigatorTagColor;
}
