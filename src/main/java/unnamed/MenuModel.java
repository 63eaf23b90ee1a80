/*
 * Keeps one menu's layout settings, all its items, the subset now shown, the selected index and a
 * status text. updateState rebuilds the shown subset: with no condition it filters each item by
 * its own record key, and with a named version-check or score condition it keeps items by action
 * string and sets status from VersionChecker or ScoreSubmitter texts. The score conditions also
 * build a ';'-separated list from the stored score records. nextItem and previousItem move the
 * selection within the shown subset, wrapping at both ends.
 */
package unnamed;

import java.util.Vector;

import com.rennolix.jbf.Framework;

public final class MenuModel {
    private String label;

    /**
     * Text the menu shows; updateState sets it for the version-check and score conditions, with
     * ';' between the parts of the score lists.
     */
    private String status = "";

    /**
     * getSprites returns this Vector itself, so callers that change it change this menu.
     */
    private Vector sprites = new Vector();

    private int topSpace = 5;
    private int leftSpace = 5;
    private int spacing = 5;
    private int rightSpace = 5;
    private int titlePadding = 50;

    private String align = "left";

    /**
     * Every added item; visibleItems is the subset updateState picks from it, and index points
     * into visibleItems.
     */
    private Vector items = new Vector();

    private Vector visibleItems = new Vector();
    private int index = 0;

    private String font;
    private String button;
    private String selectedButton;

    public MenuModel(String label) {
        this.label = label;
    }

    public final String getLabel() {
        return label;
    }

    public final String getStatus() {
        return status;
    }

    public final void setStatus(String status) {
        this.status = status;
    }

    public final Vector getSprites() {
        return sprites;
    }

    public final void addSprite(Layer s) {
        sprites.addElement(s);
    }

    public final int getTopSpace() {
        return topSpace;
    }

    public final void setTopSpace(int topSpace) {
        this.topSpace = topSpace;
    }

    public final int getLeftSpace() {
        return leftSpace;
    }

    public final void setLeftSpace(int leftSpace) {
        this.leftSpace = leftSpace;
    }

    public final int getSpacing() {
        return spacing;
    }

    public final void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    public final int getRightSpace() {
        return rightSpace;
    }

    public final void setRightSpace(int rightSpace) {
        this.rightSpace = rightSpace;
    }

    public final int getTitlePadding() {
        return titlePadding;
    }

    public final void setTitlePadding(int titlePadding) {
        this.titlePadding = titlePadding;
    }

    public final String getAlign() {
        return align;
    }

    public final void setAlign(String align) {
        this.align = align;
    }

    public final void addItem(MenuItem item) {
        items.addElement(item);
    }

    public final Vector getItems() {
        return items;
    }

    public final Vector getVisibleItems() {
        return visibleItems;
    }

    public final void updateState(String condition) {
        // Rebuilds from scratch, so items hidden earlier come back when a later condition allows
        // them.
        visibleItems.removeAllElements();
        if (condition != null) {

            // The branches that filter by action skip items whose action is null; VN:M0 items stay
            // in every filtered branch.
            if (condition.equals("check:start")) {
                for (int i = 0; i < items.size(); i++) {
                    MenuItem menuItem = (MenuItem) items.elementAt(i);
                    if (menuItem.getAction() != null)
                        if (menuItem.getAction().equals("VN:M0"))
                            visibleItems.addElement(menuItem);
                }
                status = VersionChecker.checkStartMessage;
            } else if (condition.equals("check:success:A")) {
                for (int i = 0; i < items.size(); i++) {
                    MenuItem menuItem = (MenuItem) items.elementAt(i);
                    visibleItems.addElement(menuItem);
                }
                status = VersionChecker.successAMessage;
            } else if (condition.equals("check:success:Y")) {
                for (int i = 0; i < items.size(); i++) {
                    MenuItem menuItem = (MenuItem) items.elementAt(i);
                    if (menuItem.getAction() != null)
                        if (menuItem.getAction().equals("VN:M0") || menuItem.getAction().equals("GO:download"))
                            visibleItems.addElement(menuItem);
                }
                status = VersionChecker.successYMessage;
            } else if (condition.equals("check:success:N")) {
                for (int i = 0; i < items.size(); i++) {
                    MenuItem menuItem = (MenuItem) items.elementAt(i);
                    if (menuItem.getAction() != null)
                        if (menuItem.getAction().equals("VN:M0"))
                            visibleItems.addElement(menuItem);
                }
                status = VersionChecker.successNMessage;
            } else if (condition.equals("check:error")) {
                for (int i = 0; i < items.size(); i++) {
                    MenuItem menuItem = (MenuItem) items.elementAt(i);
                    if (menuItem.getAction() != null)
                        if (menuItem.getAction().equals("VN:M0"))
                            visibleItems.addElement(menuItem);
                }
                status = VersionChecker.errorMessage;
            } else if (condition.equals("top:start")) {
                for (int i = 0; i < items.size(); i++) {
                    MenuItem menuItem = (MenuItem) items.elementAt(i);
                    visibleItems.addElement(menuItem);
                }

                String top = ScoreSubmitter.titleText;

                String myLast = Framework.getInstance().records.getItem("score:mylast");
                String myTop = Framework.getInstance().records.getItem("score:mytop");

                if (myLast != null) top += ";" + ScoreSubmitter.lastLabel + " : " + myLast;
                if (myTop != null) top += ";" + ScoreSubmitter.topLabel + " : " + myTop;

                // This extra ';' leaves an empty part between the player's own lines and the
                // stored list.
                top += ";";

                // Reads score:top1 to score:top10 and skips missing ones, so a missing score:top3
                // just drops that entry.
                for (int i = 1; i <= 10; i++) {
                    String topList = Framework.getInstance().records.getItem("score:top" + i);
                    if (topList != null)
                        top += ";" + topList;
                }
                status = top;

            } else if (condition.equals("top:error")) {
                for (int i = 0; i < items.size(); i++) {
                    MenuItem mi = (MenuItem) items.elementAt(i);
                    if (mi.getAction() != null)
                        if (mi.getAction().equals("VN:M0"))
                            visibleItems.addElement(mi);
                }
                status = ScoreSubmitter.errorText;
            } else if (condition.equals("top:success")) {
                for (int i = 0; i < items.size(); i++) {
                    MenuItem mi = (MenuItem) items.elementAt(i);
                    if (mi.getAction() != null)
                        if (mi.getAction().equals("VN:M0"))
                            visibleItems.addElement(mi);
                }

                String top = ScoreSubmitter.titleText;

                String myLast = Framework.getInstance().records.getItem("score:mylast");
                String myTop = Framework.getInstance().records.getItem("score:mytop");

                if (myLast != null) top += ";" + ScoreSubmitter.lastLabel + " : " + myLast;
                if (myTop != null) top += ";" + ScoreSubmitter.topLabel + " : " + myTop;

                top += ";";

                for (int i = 1; i <= 10; i++) {
                    String topList = Framework.getInstance().records.getItem("score:top" + i);
                    if (topList != null) top += ";" + topList;
                }
                status = top;

            } else {
                for (int i = 0; i < items.size(); i++) {
                    MenuItem menuItem = (MenuItem) items.elementAt(i);
                    visibleItems.addElement(menuItem);
                }
            }
        } else {
            // With no condition, an item shows when it has no condition key or when that key
            // exists in the records.
            for (int i = 0; i < items.size(); i++) {
                MenuItem menuItem = (MenuItem) items.elementAt(i);
                if (menuItem.getCondition() == null || Framework.getInstance().records.getItem(menuItem.getCondition()) != null) {
                    visibleItems.addElement(menuItem);
                }
            }
        }
        // Keeps the selection in range after the list shrinks; e.g. index 4 with two shown items
        // becomes 0, and an empty list also gives 0.
        if (index > visibleItems.size() - 1) index = 0;
    }

    /**
     * Moves forward and wraps past the last shown item to 0; e.g. with three shown items, index 2
     * becomes 0.
     */
    public final int nextItem() {
        // Returns 0 without moving only when no item was ever added.
        if (items.size() == 0) return 0;
        index++;
        if (index > visibleItems.size() - 1) index = 0;
        return index;
    }

    /**
     * Wraps from the first shown item to the last; returns 0 untouched when no item is shown.
     */
    public final int previousItem() {
        if (visibleItems.size() == 0) return 0;
        index--;
        if (index < 0) index = visibleItems.size() - 1;
        return index;
    }

    public final int getIndex() {
        return index;
    }

    public final String getFont() {
        return font;
    }

    public final void setFont(String font) {
        this.font = font;
    }

    public final String getButton() {
        return button;
    }

    public final void setButton(String button) {
        this.button = button;
    }

    public final String getSelectedButton() {
        return selectedButton;
    }

    public final void setSelectedButton(String selectedButton) {
        this.selectedButton = selectedButton;
    }
}
