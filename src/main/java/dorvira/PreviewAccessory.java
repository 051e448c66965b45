/*
 * File chooser accessory that shows an image preview above a size label. The constructor installs
 * it on the chooser and registers the preview as a property listener, so selection and directory
 * changes drive loading and the label; uninstall removes both.
 */
package dorvira;

import java.awt.BorderLayout;

import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

class PreviewAccessory extends JPanel {

	private ImagePreview i;
	JLabel s = new JLabel();  // Preview size label
	private JFileChooser chooser;

	public PreviewAccessory(JFileChooser f) {
		super();

		// The preview writes its pixel size into s, so it is built with this panel as its owner.
		i = new ImagePreview(this);
		JPanel p = new JPanel(new BorderLayout());
		p.add(i, BorderLayout.CENTER);
		p.add(s, BorderLayout.SOUTH);
		s.setHorizontalAlignment(SwingConstants.CENTER);
		s.setOpaque(false);
		
		i.setBorder(new EmptyBorder(5, 5, 5, 5));
		this.setLayout(new BorderLayout());
		this.add(p, BorderLayout.CENTER);
		
		// Fix preview size
		this.setPreferredSize(i.getPreferredSize());

		chooser = f;
		chooser.setAccessory(PreviewAccessory.this);
		chooser.addPropertyChangeListener(i);
	}

	public void uninstall() {
		// Clean listeners
		chooser.setAccessory(null);
		chooser.removePropertyChangeListener(i);
	}

}
