/*
 * Test helpers that start the real application and drive its Swing UI from the test thread. All UI
 * access goes through onEdt, which runs a Callable on the event thread and waits for it. waitFor
 * repeats that every 50 ms for up to 15 s. Dialogs are found by title among the open windows, and
 * components by a depth-first search of the container tree. Table rows are found by element
 * number. A test calls freshFolder, then start, and closeAll when it is done.
 */
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** Starts the real program in the scratch working folder and drives it as a user would. */
abstract class AppDriver {
	/**
	 * The empty path resolves against the process working directory, so tests run from the folder
	 * that holds the data files.
	 */
	static final File HERE = new File("").getAbsoluteFile();
	static final String[] DATA = { "bazaar_list.xml", "bazaar_list.xsd", "loot_list.xml", "loot_list.xsd", "help.html" };

	/** Lays the repo's data files into the working folder, without config.xml or save files. */
	static void freshFolder() throws Exception {
		// Only the config file and .ff12bf save files are deleted; other files in the folder stay.
		for (File file : HERE.listFiles()) {
			if (file.getName().equals(AppFrame.CONFIG_FILE_NAME) || file.getName().endsWith(".ff12bf")) {
				file.delete();
			}
		}
		for (String name : DATA) {
			// The sources come from the repo.dir system property. REPLACE_EXISTING undoes any
			// change an earlier test made to a data file, such as a rewritten loot_list.xml.
			Files.copy(new File(System.getProperty("repo.dir"), name).toPath(), new File(HERE, name).toPath(),
					StandardCopyOption.REPLACE_EXISTING);
		}
	}

	/** AppFrame.main, closing the first-start notice when there is no config.xml; waits for both tables. */
	static AppFrame start() throws Exception {
		// Checked before main runs, so the notice is expected only when no config existed at
		// launch.
		boolean firstStart = !new File(HERE, AppFrame.CONFIG_FILE_NAME).exists();
		AppFrame.main(new String[0]);
		if (firstStart) {
			// The notice is modal, so the frame is looked for only after it has been answered.
			answer(dialog("注意"), JOptionPane.OK_OPTION);
		}
		return waitFor(() -> {
			for (Frame frame : Frame.getFrames()) {
				// A frame counts as ready once it shows with the expected title and its loot panel
				// has a table.
				if (frame instanceof AppFrame && frame.isShowing() && AppFrame.TITLE.equals(frame.getTitle())
						&& ((AppFrame) frame).getLootPanel().getTablePanel() != null) {
					return (AppFrame) frame;
				}
			}
			return null;
		});
	}

	static void closeAll() throws Exception {
		onEdt(() -> {
			for (Window window : Window.getWindows()) {
				window.dispose();
			}
			return null;
		});
	}

	static <T> T onEdt(Callable<T> call) throws Exception {
		// The one-slot array carries the result out of the Runnable. A checked exception is
		// wrapped, and invokeAndWait rethrows it as InvocationTargetException.
		Object[] result = new Object[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				result[0] = call.call();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		@SuppressWarnings("unchecked")
		T value = (T) result[0];
		return value;
	}

	/** Polls on the event thread until the call gives something other than null or false. */
	static <T> T waitFor(Callable<T> call) throws Exception {
		// The deadline is 15000 ms from the first poll, with a 50 ms sleep after each miss.
		for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(50)) {
			T value = onEdt(call);
			// Boolean.FALSE counts as not ready, so a condition written as a Boolean predicate can
			// be polled the same way as a lookup.
			if (value != null && !Boolean.FALSE.equals(value)) {
				return value;
			}
		}
		// fail throws, so the return that follows is never reached.
		fail("timed out");
		return null;
	}

	/** Clicks a button or menu item later, for those that open a modal dialog. */
	static void clickLater(AbstractButton button) {
		// invokeLater returns at once. The test thread is then free to find the modal dialog while
		// doClick waits inside it.
		SwingUtilities.invokeLater(button::doClick);
	}

	/**
	 * Waits until doClick returns, so it must not be used on anything that opens a modal dialog.
	 */
	static void click(AbstractButton button) throws Exception {
		onEdt(() -> {
			button.doClick();
			return null;
		});
	}

	/** A mouse click (button 1 or 3) on a component. */
	static void mouse(Component component, int button) throws Exception {
		int mask = button == MouseEvent.BUTTON1 ? InputEvent.BUTTON1_DOWN_MASK : InputEvent.BUTTON3_DOWN_MASK;
		onEdt(() -> {
			// Sends only MOUSE_CLICKED at (2, 2) with a count of 1. Listeners that react to press
			// or release never see it.
			component.dispatchEvent(new MouseEvent(component, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), mask,
					2, 2, 1, false, button));
			return null;
		});
	}

	static Dialog dialog(String title) throws Exception {
		return waitFor(() -> {
			for (Window window : Window.getWindows()) {
				if (window instanceof Dialog && window.isShowing() && title.equals(((Dialog) window).getTitle())) {
					return (Dialog) window;
				}
			}
			return null;
		});
	}

	static String message(Dialog dialog) throws Exception {
		return onEdt(() -> String.valueOf(find(dialog, JOptionPane.class, p -> true).getMessage()));
	}

	/** Answers a JOptionPane dialog as its button would. */
	static void answer(Dialog dialog, int option) throws Exception {
		onEdt(() -> {
			// Setting the value closes the dialog as a press of that button would; the wait that
			// follows makes sure it has gone.
			find(dialog, JOptionPane.class, p -> true).setValue(option);
			return null;
		});
		waitFor(() -> !dialog.isShowing());
	}

	/** Picks a file in the open file chooser; null cancels it. */
	static void choose(File file) throws Exception {
		Dialog dialog = waitFor(() -> {
			for (Window window : Window.getWindows()) {
				// The chooser's dialog is found by its content, since its title can vary.
				if (window instanceof Dialog && window.isShowing() && find((Container) window, JFileChooser.class, c -> true) != null) {
					return (Dialog) window;
				}
			}
			return null;
		});
		onEdt(() -> {
			JFileChooser chooser = find(dialog, JFileChooser.class, c -> true);
			if (file == null) {
				chooser.cancelSelection();
			} else {
				chooser.setSelectedFile(file);
				chooser.approveSelection();
			}
			return null;
		});
	}

	static JMenuItem menu(AppFrame frame, String text) {
		// Searches only the direct items of each top-level menu. Separators give null and are
		// skipped.
		for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++) {
			JMenu menu = frame.getJMenuBar().getMenu(i);
			for (int j = 0; j < menu.getItemCount(); j++) {
				if (menu.getItem(j) != null && text.equals(menu.getItem(j).getText())) {
					return menu.getItem(j);
				}
			}
		}
		return null;
	}

	/**
	 * Pre-order depth-first: a matching container is returned before any match inside it, and the
	 * first match in component order wins.
	 */
	static <T extends Component> T find(Container root, Class<T> type, Predicate<T> test) {
		for (Component child : root.getComponents()) {
			if (type.isInstance(child) && test.test(type.cast(child))) {
				return type.cast(child);
			}
			if (child instanceof Container) {
				T found = find((Container) child, type, test);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static AbstractButton button(Container root, String text) {
		return find(root, AbstractButton.class, b -> text.equals(b.getText()));
	}

	/** The first label whose text holds the given text. */
	static JLabel label(Container root, String text) {
		// A contains test, so underlined labels wrapped in HTML are found by their plain name.
		return find(root, JLabel.class, l -> l.getText() != null && l.getText().contains(text));
	}

	static BazaarElementPanel bazaarRow(AppFrame frame, int number) {
		// Searches only the bazaar table, checking every component for a matching number.
		return find(frame.getBazaarPanel().getTablePanel(), BazaarElementPanel.class, p -> p.getElement().getNumber() == number);
	}

	static LootElementPanel lootRow(AppFrame frame, int number) {
		// Throws NullPointerException if the number is not a key of the element map.
		return frame.getLootPanel().getElementMap().get(number).getPanel();
	}

	/** The numbers of the shown rows of a table, or "対象なし" when only its empty row shows. */
	static String shown(JComponent table) {
		StringBuilder numbers = new StringBuilder();
		// Only direct children of the table, in order. Visible rows 1, 3 and 4 give "134".
		for (Component row : table.getComponents()) {
			if (row.isVisible() && row instanceof BazaarElementPanel) {
				numbers.append(((BazaarElementPanel) row).getElement().getNumber());
			} else if (row.isVisible() && row instanceof LootElementPanel) {
				numbers.append(((LootElementPanel) row).getElement().getNumber());
			} else if (row.isVisible() && label((Container) row, "対象なし") != null) {
				numbers.append("対象なし");
			}
		}
		return numbers.toString();
	}
}
