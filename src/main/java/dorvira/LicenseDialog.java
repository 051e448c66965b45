/*
 * Runs the modal license flow. The user must accept the agreement, unless the license_accepted_3.0
 * setting already records it. When keys are purchasable, the user must also either enter a key or
 * pick the trial. The constructor lays out only the sections these flags need and wires listeners
 * to updateContinueButton, onRadioChanged, onContinue and acceptOrExit. onContinue stores
 * acceptance and decodes the typed key or a freshly generated trial key. showDialog then rebuilds
 * the dialog in a loop until a decoded, unexpired key is installed or the user cancels. Exit ends
 * the process unless acceptance is stored and the dialog is cancelable.
 */
package dorvira;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;
import java.io.IOException;
import java.net.URL;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class LicenseDialog extends JDialog {

    private JEditorPane licenseText;

    private JCheckBox acceptCheckBox = new JCheckBox("I accept the terms of the License Agreement");
    private JRadioButton enterKeyRadio = new JRadioButton("Enter License key:");
    private JRadioButton trialRadio = new JRadioButton("Start full-functional 30-days trial");
    private JTextField keyField = new JTextField();
    
    private JButton continueButton = new JButton("Continue");
    private JButton exitButton = new JButton("Exit");

    /**
     * These flags are fixed per dialog. trialAvailable adds the trial radio, keyPurchasable adds
     * the key section and its checks, and cancelable allows Cancel once acceptance is stored.
     */
    private final boolean trialAvailable;
    private final boolean keyPurchasable;
    private final boolean cancelable;
    
    /**
     * Set to true only on acceptOrExit's cancel path. showDialog reads it to stop looping without
     * a key.
     */
    private boolean accepted = false;
    /**
     * onContinue sets this to the decoded key; it stays null if the dialog closes another way.
     * showDialog treats null as an invalid key.
     */
    private LicenseStatus licenseKey = null;
    
    public LicenseDialog(JFrame owner, boolean trialAvailable, boolean keyPurchasable, boolean cancelable) {
        super(owner, AppSettings.getProgramName(), true);
        
        this.trialAvailable = trialAvailable;
        this.keyPurchasable = keyPurchasable;
        this.cancelable = cancelable;
        
        // The close box does nothing unless WindowCloseListener2 is added below, which routes it
        // through acceptOrExit.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        
        // Pressing Enter activates the Continue button.
        getRootPane().setDefaultButton(continueButton);
        
        // Prior acceptance hides the agreement text and checkbox. When the dialog is also
        // cancelable, Exit becomes Cancel.
        boolean acceptedBefore = AppSettings.getSettings().getBooleanOrDefault("license_accepted_3.0", false);
        
        Font keyFont = new Font("Monospaced", Font.PLAIN, getFont().getSize());
        keyField.setFont(keyFont);
        keyField.setColumns(40);
        // Capping the maximum size at the preferred size stops the box layout from stretching the
        // key field across the row.
        keyField.setMaximumSize(keyField.getPreferredSize());
        
        ClipboardMenu.installClipboardMenu(keyField);
        
        licenseText = loadLicenseText();

        // Once acceptance is stored, the box stays checked and locked, so acceptance cannot be
        // withdrawn here.
        acceptCheckBox.setSelected(acceptedBefore);
        acceptCheckBox.setEnabled(!acceptedBefore);
        
	    if (acceptedBefore)
	        acceptCheckBox.setToolTipText("You have already accepted the License Agreement");

        acceptCheckBox.addActionListener(new AcceptBoxListener(this));
	    
	    LicenseKeyListener keyListener = new LicenseKeyListener(this);
        // Every insert, removal or attribute change in the key text rechecks Continue.
        keyField.getDocument().addDocumentListener(keyListener);
        enterKeyRadio.addActionListener(new KeyRadioListener(this));
        trialRadio.addActionListener(new TrialRadioListener(this));

        continueButton.addActionListener(new ContinueListener(this));

	    exitButton.addActionListener(new ExitListener2(this));
	    // Cancel is offered only when leaving without a new key is allowed. Otherwise the button
	    // stays Exit and the close box stays inert.
	    if (acceptedBefore && cancelable) {
	    	exitButton.setText("Cancel");
	    	addWindowListener(new WindowCloseListener2(this));
	    }
	    
	    ButtonGroup keyRadioGroup = new ButtonGroup();
	    keyRadioGroup.add(enterKeyRadio);
	    keyRadioGroup.add(trialRadio);
	    // Key entry is the initial choice. The onRadioChanged call near the end of the constructor
	    // syncs the key field's enabled state to it.
	    enterKeyRadio.setSelected(true);
	    
    	Box mainPanel = Box.createVerticalBox();
        mainPanel.add(Box.createVerticalStrut(5));

        if (!acceptedBefore) {
            ComponentRows.addRow(mainPanel, new Component[]{new JLabel("Please read and accept " + AppSettings.getProgramName() + " License Agreement before using application.")});
            ComponentRows.addRow(mainPanel, new Component[]{new JLabel("Scroll down to view the whole text of License Agreement.")});

            mainPanel.add(Box.createVerticalStrut(5));
	        
	        JScrollPane licensePane = new JScrollPane(licenseText);
	        licensePane.setPreferredSize(new Dimension(650, 400));

	        ComponentRows.addRow(mainPanel, -1, new Component[]{licensePane});

            mainPanel.add(Box.createVerticalStrut(5));

            ComponentRows.addRow(mainPanel, new Component[]{acceptCheckBox});
        }
        
        mainPanel.add(Box.createVerticalStrut(5));

        if (keyPurchasable) {

	        // With a trial, the two options are radios. Without one, a plain label stands in, and
	        // onContinue always decodes the typed key because it tests !trialAvailable.
	        if (trialAvailable) {
	            ComponentRows.addRow(mainPanel, new Component[] {enterKeyRadio, keyField});
                mainPanel.add(Box.createVerticalStrut(5));
	            ComponentRows.addRow(mainPanel, new Component[] {trialRadio});
	        }
	        else {
	            ComponentRows.addRow(mainPanel, new Component[] {new JLabel("Enter License key:"), keyField});
	        }

            mainPanel.add(Box.createVerticalStrut(5));

	        LinkLabel storeLink = new LinkLabel(owner, AppSettings.getInstance().getProperty("site_short"), AppSettings.getInstance().getProperty("buy_page"));
	        
	        mainPanel.add(Box.createVerticalStrut(5));

	        // The install scope named in the note follows the preferences manager's isLoaded
	        // state.
	        ComponentRows.addRow(mainPanel, new Component[] {
	                new JLabel(AppSettings.getInstance().getPreferencesManager().isLoaded() ?
                        "<html><nobr>Note: License key will be installed for <b>all users</b>."
                        : "<html><nobr>Note: License key will be installed for <b>current user only</b>.<br/>" +
                        "Run application with <b>administrator rights</b> to install for all users.")
	        });
            
	        mainPanel.add(Box.createVerticalStrut(10));

            ComponentRows.addRow(mainPanel, -1, new Component[] {
	                new JLabel("Purchase DorviRa license key online:"),
	                storeLink,
                    Box.createHorizontalGlue(),
	                continueButton,
	                exitButton
	        });
        }
        else {
            ComponentRows.addRow(mainPanel, -1, new Component[] {
                    Box.createHorizontalGlue(), continueButton, exitButton
            });

        }
        
        mainPanel.add(Box.createVerticalStrut(5));

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(mainPanel, BorderLayout.CENTER);
        
        pack();
        // The dialog is fixed at its packed preferred size before it is centred.
        setSize(getPreferredSize());
        WindowUtils.centerWindow(this);
        
        // These calls set the initial enabled states of the key field and Continue, because the
        // listeners fire only on later changes.
        onRadioChanged();

        updateContinueButton();
        
        if (!acceptedBefore || !trialAvailable)
            keyField.requestFocusInWindow();
    }

    /**
     * Builds a read-only editor showing the bundled /text/license.html resource. If setPage throws
     * an IOException, it shows an error and exits the process with status 0 instead of returning.
     */
    private static JEditorPane loadLicenseText() {
        JEditorPane licenseText = new JEditorPane();
        licenseText.setBackground(Color.white);
        // Makes the HTML render with the component's own font and colours.
        licenseText.putClientProperty("JEditorPane.honorDisplayProperties", Boolean.TRUE);
        licenseText.setPreferredSize(new Dimension(400,300));
        licenseText.setEditable(false);
        
        ClipboardMenu.installClipboardMenu(licenseText);
        
        URL url = LicenseDialog.class.getResource("/text/license.html");
        try {
            licenseText.setPage(url);
        } catch (IOException e1) {
            WindowManager.showError("Executable file is corrupted. Application will exit.");
            System.exit(0);
        }
        
        return licenseText;
    }
    
    /**
     * Shows the agreement on its own in a plain message box, with no accept step and no effect on
     * stored settings.
     */
    public static void showLicenseDialog(Window parent) {
    	JEditorPane licenseText = loadLicenseText();

        JScrollPane scrollPane = new JScrollPane(licenseText);
        scrollPane.setPreferredSize(new Dimension(650, 400));
        
        JOptionPane.showMessageDialog(parent, scrollPane, AppSettings.getProgramName() + " License Agreement", JOptionPane.PLAIN_MESSAGE);
    }

	/**
	 * Closes the dialog as accepted only when acceptance is already stored and cancel is
	 * permitted. In every other case the whole process exits.
	 */
	void acceptOrExit() {
		if (AppSettings.getSettings().getBoolean("license_accepted_3.0") && cancelable) {
	        accepted = true;
	        setVisible(false);
	        dispose();
		}
		else
			System.exit(0);
	}

	/**
	 * The key field is editable only while the key radio is selected. Continue is rechecked
	 * because its rule depends on which radio is chosen.
	 */
	void onRadioChanged() {
	    keyField.setEnabled(enterKeyRadio.isSelected());
        
        updateContinueButton();
	}

	/**
	 * Continue needs acceptance, either ticked or stored. When keys are purchasable, it also needs
	 * the trial option or a non-empty key. For example, an accepted dialog with the key radio and
	 * an empty field gives false, and typing one character makes it true.
	 */
	void updateContinueButton() {
        boolean accepted = acceptCheckBox.isSelected() || AppSettings.getSettings().getBooleanOrDefault("license_accepted_3.0", false);
        
        continueButton.setEnabled(accepted &&
                (!keyPurchasable || trialRadio.isSelected() || keyField.getText().length() > 0));
    	
	}

	public boolean isAccepted() {
		return accepted;
	}

	public LicenseStatus getLicenseKey() {
		return licenseKey;
	}

	/**
	 * Acceptance is stored first. If showDialog reopens the dialog after a bad key, the agreement
	 * section is skipped and, when cancelable, Cancel appears.
	 */
	void onContinue() {
        AppSettings.getSettings().setBoolean("license_accepted_3.0", true);

        if (keyPurchasable) {
            // The typed key is decoded when its radio is chosen or when no trial exists. Otherwise
            // a new trial key string is generated and decoded, and the program version is saved
            // under app_version.
            if (enterKeyRadio.isSelected() || !trialAvailable) {
	            licenseKey = AppSettings.getInstance().getLicenseManager().decodeKey(keyField.getText());
            }
            else {
                licenseKey = AppSettings.getInstance().getLicenseManager().decodeKey(AppSettings.getInstance().getLicenseManager().newKeyString());
                AppSettings.getSettings().setString("app_version", AppSettings.getProgramVersion());
            }
        }
        
        AppSettings.getInstance().refreshState();
        
        setVisible(false);
        dispose();
	}

    /**
     * Shows the dialog until there is a usable outcome. With cancelable, an accepted cancel stops
     * the loop, and without purchasable keys a single showing is enough. A null or unrecognised
     * key shows an invalid-key message and repeats, and an expired key shows its expiry and
     * repeats. An unexpired activated key is installed; an unexpired not-activated key is
     * installed and confirmed. When the dialog is not cancelable, stored acceptance is cleared
     * first, so the agreement must be accepted again.
     */
    public static void showDialog(JFrame owner, boolean trialAvailable, boolean keyPurchasable, boolean cancelable) {
    	if (!cancelable)
    		AppSettings.getSettings().setBoolean("license_accepted_3.0", false);
    	
        // Each pass builds a fresh dialog, because the previous one was disposed when it closed.
        do {
            LicenseDialog licenseDialog = new LicenseDialog(owner, trialAvailable, keyPurchasable, cancelable);
            licenseDialog.setVisible(true);
            if (cancelable && licenseDialog.isAccepted())
            	break;
            
            if (keyPurchasable) {
                LicenseStatus key = licenseDialog.getLicenseKey();
                
                if (key == null) {
                    showInvalidKeyMessage(owner);
                    continue;
                }
                else {
                    if (key.isActivated()) {
                        if (key.isExpired()) {
                            showExpiredMessage(owner, key);
                            continue;
                        }
                        else {
                            installLicense(key);
                            break;
                        }
                    }
                    else if (key.isNotActivated()) {
	                    if (key.isExpired())  {
	                        showExpiredMessage(owner, key);
	                        continue;
	                    }
                    	else {
                    		installLicense(key);
                    		showAcceptedMessage(owner);
                    		break;
                    	}
                    }
                    else {
                        showInvalidKeyMessage(owner);
                        continue;
                    }
                        
                }
            }
            else
            	break;
        } while (true);
    }

    /**
     * The steps run in this order: existing license prefs are cleared, the key is saved, then the
     * state is refreshed and the license applied.
     */
    private static void installLicense(LicenseStatus key) {
        AppSettings.getInstance().getLicenseManager().clearPrefs(AppSettings.getSettings());
        AppSettings.getInstance().getLicenseManager().saveLicense(key);
        AppSettings.getInstance().refreshState();
        AppSettings.getInstance().applyLicense();

    }

    private static void showInvalidKeyMessage(JFrame owner) {
        JOptionPane.showMessageDialog(
                owner,
                "Sorry, the key you entered is not valid.",
                AppSettings.getProgramName(),
                JOptionPane.ERROR_MESSAGE,
                IconLibrary.logo32Icon);
    }

    private static void showAcceptedMessage(JFrame owner) {
        JOptionPane.showMessageDialog(
                owner,
                "<html>The license key was accepted.<br/>\n" +
                "Investigate with pleasure!",
                AppSettings.getProgramName(),
                JOptionPane.INFORMATION_MESSAGE,
                IconLibrary.logo32Icon);
    }

    public static void showExpiredMessage(JFrame owner, LicenseStatus key) {
        // getExpiryDay is read as an epoch day count, as LocalDate.ofEpochDay expects, and printed
        // in ISO year-month-day form.
        LocalDate expDate = LocalDate.ofEpochDay(key.getExpiryDay());
    	
		JOptionPane.showMessageDialog(
		        owner,
		        "Sorry, the key you entered was expired at " + DateTimeFormatter.ISO_LOCAL_DATE.format(expDate),
		        AppSettings.getProgramName(),
		        JOptionPane.ERROR_MESSAGE,
		        IconLibrary.logo32Icon);
		
	}

}
