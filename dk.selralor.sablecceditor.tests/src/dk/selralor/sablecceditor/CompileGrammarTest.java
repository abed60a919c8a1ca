/*
 * Runs the editor's compile toolbar action on workspace grammars and checks the result dialog, the
 * generated files and the log. The compile helper arms a repeating UI timer before it runs the
 * action, so that the timer can record and close the "Compiling" dialog while the action is still
 * running. The first test edits a grammar and expects it to be saved and compiled into
 * output/calc. The second expects a broken grammar to fail and to log an error that names the
 * file.
 */
package dk.selralor.sablecceditor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

public class CompileGrammarTest {

	@AfterEach
	void closeEditors() {
		// Closes without saving, so no save prompt appears and the next test starts with no editor
		// open.
		Grammars.page().closeAllEditors(false);
	}

	/** Runs the editor's "Compile grammar" toolbar action and returns the titles of the dialogs it showed. */
	private static List<String> compile(SableccEditor editor) {
		// The action is looked up by its contribution id, and the cast assumes it was contributed
		// as an ActionContributionItem.
		ActionContributionItem item = (ActionContributionItem) editor.getEditorSite().getActionBars()
				.getToolBarManager().find("dk.selralor.sablecceditor.SableccGenComp");
		assertEquals("Compile grammar", item.getAction().getText());
		List<String> titles = new ArrayList<>();
		// The tests run on the UI thread, so the current display is the workbench display.
		Display display = Display.getCurrent();
		// Every 100 ms the timer closes each shell whose title starts with "Compiling" and records
		// the title. It re-arms itself until it has found one, so a slow compile is still waited
		// for.
		display.timerExec(100, new Runnable() {
			public void run() {
				for (Shell shell : display.getShells()) {
					if (shell.getText().startsWith("Compiling")) {
						titles.add(shell.getText());
						shell.close();
					}
				}
				if (titles.isEmpty()) {
					display.timerExec(100, this);
				}
			}
		});
		item.getAction().run();
		// The list was filled by the timer while run was executing.
		return titles;
	}

	@Test
	void compilesSavedGrammarIntoOutput() throws Exception {
		IFile file = Grammars.create("calc.sablecc", Grammars.calc());
		SableccEditor editor = Grammars.open(file);
		// The insert makes the editor dirty, so the isDirty check below shows that compiling saved
		// the grammar first.
		editor.getViewer().getDocument().replace(0, 0, "// edited\n");

		assertEquals(List.of("Compiling succeeded"), compile(editor));
		assertFalse(editor.isDirty());
		// The generator output is looked up on disk, next to the grammar:
		// <project>/output/calc/parser/Parser.java and so on.
		File output = new File(new File(file.getParent().getLocationURI()), "output/calc");
		for (String generated : new String[] { "parser/Parser.java", "lexer/Lexer.java", "node/Start.java",
				"analysis/DepthFirstAdapter.java" }) {
			assertTrue(new File(output, generated).isFile(), generated);
		}
	}

	@Test
	void grammarErrorIsLoggedAndShown() throws Throwable {
		// Every status logged while the grammar is opened and compiled is collected for the check
		// below.
		List<IStatus> logged = Grammars.logOf(() -> {
			SableccEditor editor = Grammars.open(Grammars.create("bad.sablecc", "Tokens\n  t = 'x'\n"));
			assertEquals(List.of("Compiling failed"), compile(editor));
		});
		// The error has to name the grammar, which is why the message is matched against " in
		// bad.sablecc".
		assertTrue(logged.stream().anyMatch(s -> s.getSeverity() == IStatus.ERROR
				&& s.getMessage().endsWith(" in bad.sablecc")), logged.toString());
	}
}
