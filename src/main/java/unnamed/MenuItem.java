/*
 * Holds one menu entry: a title, an optional action, condition and key, and a cyclic list of
 * option strings with a current position. next and previous wrap around the list, and selectOption
 * jumps to a named option.
 */
package unnamed;

import java.util.Vector;

public final class MenuItem {

    private String title;
    private String action;
    private String condition = null;
    private String key = "-";
    private Vector options = new Vector();
    private int optionIndex = 0;


    public MenuItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return this.title;
    }

    public String getAction() {
        return this.action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getCondition() {
        return this.condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return this.key;
    }

    public void addOption(String option) {
        if (this.options == null) {
            this.options = new Vector();
        }
        this.options.addElement(option);
    }

    /**
     * Wraps around: with three options and the index at 2, this returns element 0. An empty list
     * returns "NA" and leaves the index unchanged.
     */
    public String nextOption() {
        if ((this.options != null) && (this.options.size() != 0)) {
            optionIndex++;
            if (optionIndex > this.options.size() - 1) {
                optionIndex = 0;
            }
            return (String)this.options.elementAt(optionIndex);
        }
        return "NA";
    }

    public String previousOption() {
        if ((this.options != null) && (this.options.size() != 0)) {
            optionIndex--;
            if (optionIndex < 0) {
                optionIndex = options.size() - 1;
            }
            return (String)this.options.elementAt(optionIndex);
        }
        return "NA";
    }

    public void selectOption(String option) {

        // When no option equals the argument, optionIndex is left unchanged. The match uses
        // equals, so case counts.
        for (int i = 0; i < this.options.size(); i++) {
            String current = (String)this.options.elementAt(i);
            if (current.equals(option)) {
                optionIndex = i;
                return;
            }
        }
    }

    public String getCurrentOption() {
        // This read has no empty check: with no options, elementAt(0) throws
        // ArrayIndexOutOfBoundsException.
        return (String)this.options.elementAt(optionIndex);
    }
}
