/*
 * Non-modal dialog that lists every built-in function as HTML: each entry shows the name and
 * parameter list in bold monospace, followed by the text from getName(). It takes its size and
 * position from the owning TextHistory when those are set. On dispose it writes its current size
 * and location back, so a later dialog opens where the last one was closed.
 */
package dorvira;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.Arrays;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

class FunctionsDialog extends JDialog 
{
	final TextHistory owner;

	public FunctionsDialog(TextHistory mainWindow) 
	{
		super(mainWindow.owner);
		owner = mainWindow;
		
		// Names are sorted so the list appears alphabetically; each name is then looked up again
		// in the map to fetch its parameter data.
		String[] functionNames = BuiltinFunctions.getFunctions().keySet().toArray(new String[0]);
		Arrays.sort(functionNames);
		
		StringBuilder brief = new StringBuilder();
		brief.append("<html>");
		for (String name: functionNames) {
			Function2 functionInfo = BuiltinFunctions.getFunctions().get(name);
			brief.append("<tt><b>").append(name).append('(');
			// Only the first getArgCount() parameter names are printed, separated by commas; two
			// parameters a and b give name(a, b).
			for (int i = 0; i < functionInfo.getArgCount(); i++) {
				if (i > 0) {
					brief.append(", ");
				}
				brief.append(functionInfo.getParameterNames().get(i));
			}
			brief.append(")</b></tt><br>\n");
			brief.append(functionInfo.getName());
			brief.append("<p>\n");
		}
		
		this.setModal(false);
		this.setTitle("Functions");
		this.setIconImage(mainWindow.icon);
		var browser = new JEditorPane("text/html", brief.toString());
		// Makes the HTML view use the component's own font and foreground colour.
		browser.putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, true);
		// Caret at 0 keeps the scroll position at the top of the list.
		browser.setCaretPosition(0);
		browser.setEditable(false);
		JScrollPane scrollPane = new JScrollPane(browser);
		JPanel contentPane = new JPanel(new BorderLayout());
		contentPane.setBorder(new EmptyBorder(3, 3, 3, 3));
		contentPane.add(scrollPane, BorderLayout.CENTER);
		this.getContentPane().setLayout(new BorderLayout());
		this.getContentPane().add(contentPane, BorderLayout.CENTER);
		this.pack();
		if (mainWindow.size != null) {
			this.setSize(mainWindow.size);
		} else {
			this.setSize(350, 300);
		}
		if (mainWindow.location != null) {
			this.setLocation(mainWindow.location);
		} else {
			// With no stored location, the dialog is centred on the screen and then shifted 100 px
			// right and 70 px down; a 350x300 dialog on a 1920x1080 screen lands at (885, 460).
			Dimension dim1 = this.getSize();
			Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
			this.setLocation(dim.width/2-dim1.width/2+100, dim.height/2-dim1.height/2+70);
		}
	}

	@Override
	public void dispose() {
		owner.size = this.getSize();
		owner.location = this.getLocation();
		super.dispose();
	}
}
