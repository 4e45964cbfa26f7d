/*
 * A menu bar with four menus built from the Item enum, whose labels come from Resource under keys
 * prefixed with "menu.". Each menu entry, when chosen, calls fireMenuSelected, which wraps the
 * Item in a MenuEvent as its source and passes it to every registered MenuListener. The menu bar
 * itself takes no action on a choice; listeners decide what each Item does.
 */
package net.evmeren.calendar;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * <code>JMenuBar</code>を継承したメニューの可視化担当 and コントローラ
 */
final class Menu extends JMenuBar {

    /** 親となるコンテナ */
    final Container owner;

    /** 常に最前面に表示チェックボックス */
    JCheckBoxMenuItem cAlwaysOnTop;

    /**
     * Listeners are notified in the order they were added; only menuSelected is ever called on
     * them.
     */
    private List<MenuListener> listeners;

    /** 項目の列挙型 */
    enum Item {
        /** 新規ウィンドウ */
        NEW("file.new"),
        /** 年表ウィンドウ */
        ANNUAL("file.annual"),
        /** ウィンドウを閉じる */
        CLOSE("file.close"),
        /** 終了 */
        EXIT("file.exit"),
        /** 今日へジャンプ */
        TODAY("navigate.today"),
        /** 来月へ */
        NEXT_MONTH("navigate.nextmonth"),
        /** 先月へ */
        PREV_MONTH("navigate.prevmonth"),
        /** 来年へ */
        NEXT_YEAR("navigate.nextyear"),
        /** 去年へ */
        PREV_YEAR("navigate.prevyear"),
        /** 位置調整 */
        ALIGNMENT("window.alignment"),
        /** 常に最前面に表示 */
        ALWAYS_ON_TOP("window.alwaysontop"),
        /** 色設定 */
        COLOR("window.color"),
        /** ヘルプ */
        HELP("help.help"),
        /** バージョン情報 */
        ABOUT("help.about");

        /**
         * Key suffix for the entry's label; the full resource key is "menu." plus this value, for
         * example "menu.file.new".
         */
        private String string;

        private Item(final String string) {
            this.string = string;
        }

        String getString() {
            return string;
        }

    };

    /**
     * Menu titles use the keys "menu.file", "menu.navigate", "menu.window" and "menu.help"; the
     * check box is kept in a field before it is added so its selected state can be read later.
     */
    Menu(final Container owner) {
        this.owner = owner;
        listeners = new ArrayList<MenuListener>();
        // 1.ファイル
        add(createJMenu(
            "file",
            'F',
            createJMenuItem(Item.NEW, 'N', getKeyStroke(KeyEvent.VK_N, true)),
            createJMenuItem(Item.ANNUAL, 'A'),
            createJMenuItem(Item.CLOSE, 'C', getKeyStroke(KeyEvent.VK_W, true)),
            new JSeparator(),
            createJMenuItem(Item.EXIT, 'Q', getKeyStroke(KeyEvent.VK_Q, true))));
        // 2.移動
        add(createJMenu(
            "navigate",
            'N',
            createJMenuItem(Item.TODAY, 'T', getKeyStroke(KeyEvent.VK_HOME, false)),
            createJMenuItem(Item.PREV_MONTH, 'P', getKeyStroke(KeyEvent.VK_PAGE_UP, false)),
            createJMenuItem(Item.NEXT_MONTH, 'N', getKeyStroke(KeyEvent.VK_PAGE_DOWN, false)),
            createJMenuItem(Item.PREV_YEAR, 'R', getKeyStroke(KeyEvent.VK_PAGE_UP, true)),
            createJMenuItem(Item.NEXT_YEAR, 'X', getKeyStroke(KeyEvent.VK_PAGE_DOWN, true))));
        // 3.ウィンドウ
        cAlwaysOnTop =
                createJCheckBoxMenuItem(Item.ALWAYS_ON_TOP, 'T', getKeyStroke(KeyEvent.VK_T, true));
        add(createJMenu(
            "window",
            'W',
            createJMenuItem(Item.ALIGNMENT, 'A'),
            cAlwaysOnTop,
            createJMenuItem(Item.COLOR, 'C')));
        // 4.ヘルプ
        add(createJMenu(
            "help",
            'H',
            createJMenuItem(Item.HELP, 'H'),
            new JSeparator(),
            createJMenuItem(Item.ABOUT, 'A')));
    }

    void addMenuListener(final MenuListener l) {
        listeners.add(l);
    }

    /**
     * Removes only the first listener that is equal to l; if it was never added, nothing changes.
     */
    void removeMenuListener(final MenuListener l) {
        listeners.remove(l);
    }

    void fireMenuSelected(final Item item) {
        // The Item is the event source, so listeners get the chosen entry back from getSource.
        final MenuEvent e = new MenuEvent(item);
        for (MenuListener l : listeners) {
            l.menuSelected(e);
        }
    }

    private static JMenu createJMenu(
            final String key,
            final char mnemonic,
            final JComponent... components) {
        // Components are added in argument order, which sets the on-screen order, separators
        // included.
        JMenu menu = new JMenu(getString(key));
        menu.setMnemonic(mnemonic);
        for (JComponent c : components) {
            menu.add(c);
        }
        return menu;
    }

    private JMenuItem createJMenuItem(final Item key, final char mnemonic) {
        JMenuItem item = new JMenuItem(getString(key.getString()), mnemonic);
        // The component name is the constant's name, for example "CLOSE"; the check-box item below
        // gets no name.
        item.setName(key.name());
        item.addActionListener(new AbstractAction() {
            public void actionPerformed(final ActionEvent e) {
                fireMenuSelected(key);
            }
        });
        return item;
    }

    private JMenuItem createJMenuItem(final Item key, final char mnemonic,
            final KeyStroke accelerator) {
        JMenuItem item = createJMenuItem(key, mnemonic);
        // A null accelerator leaves the entry with no keyboard shortcut.
        if (accelerator != null) {
            item.setAccelerator(accelerator);
        }
        return item;
    }

    private JCheckBoxMenuItem createJCheckBoxMenuItem(final Item key, final char mnemonic,
            final KeyStroke accelerator) {
        JCheckBoxMenuItem item = new JCheckBoxMenuItem(getString(key.getString()));
        item.setMnemonic(mnemonic);
        if (accelerator != null) {
            item.setAccelerator(accelerator);
        }
        // Swing switches the check box before the action fires, so a listener reading cAlwaysOnTop
        // sees the new state.
        item.addActionListener(new AbstractAction() {
            public void actionPerformed(final ActionEvent e) {
                fireMenuSelected(key);
            }
        });
        return item;
    }

    private static KeyStroke getKeyStroke(final int keycode, final boolean ctrl) {
        // Ctrl adds CTRL_MASK, so the same key gives both actions: PAGE_UP alone is the previous
        // month and Ctrl+PAGE_UP the previous year.
        return KeyStroke.getKeyStroke(keycode, ctrl ? InputEvent.CTRL_MASK : 0);
    }

    private static String getString(final String key) {
        return Resource.getString("menu." + key);
    }

}
