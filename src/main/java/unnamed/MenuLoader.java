/*
 * Builds the menu models from an encrypted markup resource with plain string searches, not an XML
 * parser. The constructor reads the text, picks up optional sound settings, then slices out four
 * fixed sections. Each section is split into node, background, element and option pieces by
 * repeatedly finding a tag pair and cutting the string past its close. Each node becomes a
 * MenuModel that is put into the caller's table, and its images are queued with Framework. Nodes
 * can also overwrite static message texts in VersionChecker and ScoreSubmitter.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import com.rennolix.jbf.Framework;
import com.rennolix.jbf.ImageRequest;

public final class MenuLoader {

    /**
     * Table supplied by the caller. Each model is stored under its getLabel, so a later node with
     * the same label replaces an earlier one.
     */
    private final Hashtable menus;

    private boolean showSoundDialog;
    private String musicPath;

    public MenuLoader(Hashtable menus) {
        this.menus = menus;
        // Parsing runs inside the constructor, so the table is filled and the image requests are
        // queued before construction returns.
        parseXml();
    }

    public boolean isShowSoundDialog() {
        return this.showSoundDialog;
    }

    public String getMusicPath() {
        return this.musicPath;
    }

    /**
     * Reads the menu definition, then parses the sound settings and the
     * main, pause, update and top score menus.
     */
    private void parseXml() {

        // The second path is tried only if the first throws. If both fail, xml stays null and the
        // string calls below throw NullPointerException out of the constructor.
        String xml = null;
        try {
            xml = ResourceUtils.readEncryptedResource("/res/menu.enc");
        } catch (Exception e) {
            try {
                xml = ResourceUtils.readEncryptedResource("/menu.enc");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        try {
            String soundTag = "sound";
            // Slices from the opening tag through the end of the closing tag. When the sound tags
            // are missing, the bounds are invalid and substring throws, which the catch treats as
            // no sound section, leaving showSoundDialog false and musicPath null.
            String sound = xml.substring(xml.indexOf("<" + soundTag + ">"), xml.indexOf("</" + soundTag + ">") + ("</" + soundTag + ">").length());
            // Only the exact text "true" turns the dialog on.
            this.showSoundDialog = FontEntry.extractTag(sound, "show_sound_dialog").equals("true");
            this.musicPath = FontEntry.extractTag(sound, "music_path");

        } catch (StringIndexOutOfBoundsException e) {
            // no sound node!
        }

        String mainMenuTag = "main_menu";
        // These four sections have no catch, so a missing main, pause, update or top score section
        // makes substring throw out of the constructor.
        String mainMenu = xml.substring(xml.indexOf("<" + mainMenuTag + ">"), xml.indexOf("</" + mainMenuTag + ">") + ("</" + mainMenuTag + ">").length());
        parseMenu(mainMenu);

        String pauseMenuTag = "pause_menu";
        String pauseMenu = xml.substring(xml.indexOf("<" + pauseMenuTag + ">"), xml.indexOf("</" + pauseMenuTag + ">") + ("</" + pauseMenuTag + ">").length());
        parseMenu(pauseMenu);

        String updateMenuTag = "update_menu";
        String updateMenu = xml.substring(xml.indexOf("<" + updateMenuTag + ">"), xml.indexOf("</" + updateMenuTag + ">") + ("</" + updateMenuTag + ">").length());
        parseMenu(updateMenu);

        String topScoreTag = "top_score";
        String topMenu = xml.substring(xml.indexOf("<" + topScoreTag + ">"), xml.indexOf("</" + topScoreTag + ">") + ("</" + topScoreTag + ">").length());
        parseMenu(topMenu);

    }

    private void parseMenu(String menu) {
        // Handles one node per pass and cuts the string past that node's close, so the loop ends
        // when no close tag remains.
        while (menu.indexOf("</node>") != -1) {

            // The slice runs from the first open tag to the first close tag, so nodes must not
            // nest.
            String node = menu.substring(menu.indexOf("<node>"), menu.indexOf("</node>") + "</node>".length());
            String id = FontEntry.extractTag(node, "id");

            String title = FontEntry.extractTag(node, "title");

            int titlePadding = FontEntry.extractIntTag(node, "title_padding");
            int leftSpace = FontEntry.extractIntTag(node, "left_space");
            int rightSpace = FontEntry.extractIntTag(node, "right_space");
            int topSpace = FontEntry.extractIntTag(node, "top_space");
            int bottomSpace = FontEntry.extractIntTag(node, "bottom_space");
            String align = FontEntry.extractTag(node, "align");
            String fontUrl = FontEntry.extractTag(node, "font");
            String button = FontEntry.extractTag(node, "button");
            String buttonSelected = FontEntry.extractTag(node, "button_selected");

            MenuModel menuModel = new MenuModel(id);

            // Each node needs a backgrounds section and an elements section, otherwise these
            // substring bounds are invalid and parsing throws.
            Vector layers = parseBackgrounds(node.substring(node.indexOf("<backgrounds>"), node.indexOf("</backgrounds>") + "</backgrounds>".length()));
            for (int i = 0; i < layers.size(); i++) {

                Layer layer = (Layer) layers.elementAt(i);
                // Each background path is queued as an image request as well as being added to the
                // model as a sprite.
                Framework.getInstance().addImageRequest(new ImageRequest(this, layer.getPath()));
                menuModel.addSprite(layer);
            }

            menuModel.setStatus(title);
            menuModel.setTitlePadding(titlePadding);
            menuModel.setLeftSpace(leftSpace);
            menuModel.setRightSpace(rightSpace);
            menuModel.setTopSpace(topSpace);
            // The bottom_space value goes to setSpacing.
            menuModel.setSpacing(bottomSpace);
            menuModel.setAlign(align);
            menuModel.setFont(fontUrl);
            menuModel.setButton(button);
            menuModel.setSelectedButton(buttonSelected);

            // Button images are requested for every node, even when nodes share the same paths.
            Framework.getInstance().addImageRequest(new ImageRequest(this, button));
            Framework.getInstance().addImageRequest(new ImageRequest(this, buttonSelected));

            Vector elements = parseElements(node.substring(node.indexOf("<elements>"), node.indexOf("</elements>") + "</elements>".length()));
            for (int i = 0; i < elements.size(); i++) {
                menuModel.addItem((MenuItem) elements.elementAt(i));
            }

           // init checking constants
            String checkTitleStart = FontEntry.extractTag(node, "title_check_start");
            String checkTitleSuccessA = FontEntry.extractTag(node, "title_check_success_a");
            String checkTitleSuccessY = FontEntry.extractTag(node, "title_check_success_y");
            String checkTitleSuccessN = FontEntry.extractTag(node, "title_check_success_n");
            String checkTitleError = FontEntry.extractTag(node, "title_check_error");
            // These texts are static fields of VersionChecker, so a value from any node applies
            // program-wide. Only non-empty values replace the current text, and a later node
            // overrides an earlier one.
            if (!checkTitleStart.equals("")) {
                VersionChecker.checkStartMessage = checkTitleStart;
            }
            if (!checkTitleSuccessA.equals("")) {
                VersionChecker.successAMessage = checkTitleSuccessA;
            }
            if (!checkTitleSuccessY.equals("")) {
                VersionChecker.successYMessage = checkTitleSuccessY;
            }
            if (!checkTitleSuccessN.equals("")) {
                VersionChecker.successNMessage = checkTitleSuccessN;
            }
            if (!checkTitleError.equals("")) {
                VersionChecker.errorMessage = checkTitleError;
            }

            // init score constants
            String titleStart = FontEntry.extractTag(node, "title_score_start");
            String titleLast = FontEntry.extractTag(node, "title_your_score");
            String titleTop = FontEntry.extractTag(node, "title_your_top_score");
            String titleStartError = FontEntry.extractTag(node, "title_score_error");
            String maxTop = FontEntry.extractTag(node, "max_top");

            // The same rule applies to ScoreSubmitter's statics. max_top is stored as text, not
            // parsed as a number.
            if (!titleStart.equals("")) {
                ScoreSubmitter.titleText = titleStart;
            }
            if (!titleLast.equals("")) {
                ScoreSubmitter.lastLabel = titleLast;
            }
            if (!titleTop.equals("")) {
                ScoreSubmitter.topLabel = titleTop;
            }
            if (!titleStartError.equals("")) {
                ScoreSubmitter.errorText = titleStartError;
            }

            if (!maxTop.equals("")) {
                ScoreSubmitter.maxTop = maxTop;
            }

            this.menus.put(menuModel.getLabel(), menuModel);

            // Cutting past this node's close lets the next pass find the following node.
            menu = menu.substring(menu.indexOf("</node>") + "</node>".length());

        }
    }

    /**
     * Uses the same find-and-cut loop over background entries and returns the layers in document
     * order.
     */
    private Vector parseBackgrounds(String bcks) {
        Vector layers = new Vector();
        while (bcks.indexOf("</background>") != -1) {
            String bck = bcks.substring(bcks.indexOf("<background>"), bcks.indexOf("</background>") + "</background>".length());

            String path = FontEntry.extractTag(bck, "path");
            int x = FontEntry.extractIntTag(bck, "x");
            int y = FontEntry.extractIntTag(bck, "y");
            String alignh = FontEntry.extractTag(bck, "alignh");
            String alignv = FontEntry.extractTag(bck, "alignv");

            Layer layer = new Layer(path);
            layer.setX(x);
            layer.setY(y);

            // Alignment is set only when the tag is non-empty. Any value other than left or right,
            // such as "middle", maps to HCENTER. An empty tag leaves the Layer's own starting
            // value.
            if (!alignh.equals("")) {
                if (alignh.equals("left")) {
                    layer.setAlignH(Graphics.LEFT);
                } else if (alignh.equals("right")) {
                    layer.setAlignH(Graphics.RIGHT);
                } else {
                    layer.setAlignH(Graphics.HCENTER);
                }
            }

            // Same pattern vertically: anything besides top or bottom becomes VCENTER.
            if (!alignv.equals("")) {
                if (alignv.equals("top")) {
                    layer.setAlignV(Graphics.TOP);
                } else if (alignv.equals("bottom")) {
                    layer.setAlignV(Graphics.BOTTOM);
                } else {
                    layer.setAlignV(Graphics.VCENTER);
                }
            }

            layers.addElement(layer);

            bcks = bcks.substring(bcks.indexOf("</background>") + "</background>".length());
        }

        return layers;
    }

    /**
     * Builds one MenuItem per element, in document order, by passing each slice to parseElement.
     */
    private Vector parseElements(String elements) {
        Vector menuItems = new Vector();
        while (elements.indexOf("</element>") != -1) {

            String item = elements.substring(elements.indexOf("<element>"), elements.indexOf("</element>") + "</element>".length());
            MenuItem menuItem = parseElement(item);
            menuItems.addElement(menuItem);

            elements = elements.substring(elements.indexOf("</element>") + "</element>".length());

        }

        return menuItems;
    }

    /**
     * Reads one element. Empty tag values count as absent, so the MenuItem keeps its defaults: a
     * null action and condition, and the key "-".
     */
    private static MenuItem parseElement(String item) {
        String action = "";
        String title = "";
        String condition = "";
        String key = "";
        String[] options = {};

        action = FontEntry.extractTag(item, "action");
        title = FontEntry.extractTag(item, "title");

        condition = FontEntry.extractTag(item, "condition");
        key = FontEntry.extractTag(item, "key");

        String optionTag = "option";
        // Both option tags must appear. Each pass copies the text between the next option pair and
        // cuts past its close, so option A followed by option B yields A then B.
        if ((item.indexOf("<" + optionTag + ">") != -1) && (item.indexOf("</" + optionTag + ">") != -1)) {

            Vector v = new Vector();
            String tmp = item;
            while (tmp.indexOf("</" + optionTag + ">") != -1) {
                String option = tmp.substring(tmp.indexOf("<" + optionTag + ">") + ("<" + optionTag + ">").length(), tmp.indexOf("</" + optionTag + ">"));
                v.addElement(option);
                tmp = tmp.substring(tmp.indexOf("</" + optionTag + ">") + ("</" + optionTag + ">").length());

            }
            options = new String[v.size()];
            for (int i = 0; i < v.size(); i++) {
                // Appending "" turns each Vector element into a String.
                options[i] = (v.elementAt(i)) + "";
            }

        }

        MenuItem menuItem = new MenuItem(title);
        if (!action.equals("")) {
            menuItem.setAction(action);
        } else {
            // action_noedit is read only when action is empty, so an element with both keeps
            // action.
            action = FontEntry.extractTag(item, "action_noedit");
            if (!action.equals("")) {
                menuItem.setAction(action);
            }
        }
        if (!condition.equals("")) {
            menuItem.setCondition(condition);
        }
        if (!key.equals("")) {
            menuItem.setKey(key);
        }

        if (options.length > 0) {
            for (int i = 0; i < options.length; i++) {
                menuItem.addOption(options[i]);
            }
        }

        return menuItem;
    }
}
