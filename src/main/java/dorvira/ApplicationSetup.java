package dorvira;

import java.awt.Color;

import javax.swing.JFrame;

import org.freehep.graphics2d.font.system.FontsSystem;

/**
 * Global settings of the application: program name, preferences file names,
 * web pages and default settings.
 */
public class ApplicationSetup extends Settings2 
{	
	/**
	 * Default constructor. Sets global settings.
	 */
	public ApplicationSetup() 
	{		
		putProperty("program_name", "GraphWorks");
		putProperty("program_version", "3.0.1");
		
		// port number used for checking existence of application instance
		putProperty("single_instance_port_number", "53465");
		
		putProperty("preferences_file_name", "dorvira.ini");
		putProperty("preferences_folder_name_unix_mac", ".dorvira");
		putProperty("preferences_folder_name_windows", "DorviRa");
		putProperty("system_preferences_node_name", "/com/dorvira/magicplotpro");
                
                putProperty("site_short", "graphworks.example");
                putProperty("home_page", "http://graphworks.example");
                putProperty("update_page", "http://graphworks.example/index.php#download");
                putProperty("buy_page", "http://graphworks.example/index.php#buy");
                putProperty("wiki_page", "http://graphworks.example/wiki");
		
		putProperty("templates_folder_name", "Templates");
		putProperty("palettes_folder_name", "Palettes");
	}
	
	
	/**
	 * Creates the main application frame (window).
	 */
	@Override
	public JFrame createMainFrame(String[] args) 
	{
                FontsSystem.useAdequateFontMap();
                
		IconLibrary.loadIcons();
                IconLibrary.registerTools();
                                
		// load templates
		TemplateManager.loadFolder();
		
		// load palettes
		ColorMapRegistry.getInstance();
		
		// create main window
		return WindowManager.getInstance().createWindow().getFrame();
	}
	
	
	/**
	 * Passes the application startup parameters to the window manager.
	 */
	@Override
	public void processArguments(String[] args, boolean isAutorun) {		
		WindowManager.openArgs(args, isAutorun);		
	}
	
	
	/**
	 * Return WindowManager object instance.
	 */
	@Override
	protected AppFramework getApplicationContext() {
		return WindowManager.getInstance();
	}		
	
	
	/**
	 * Shutdown method override. Saves the recent files list.
	 */
	@Override
	public void shutdown() {
		WindowManager.getInstance().getRecentFiles().save();
		super.shutdown();
	}
	
	
	/**
	 * Startup method override. Loads the recent files list.
	 */
	@Override
	public void startup() 
	{
		super.startup();
		WindowManager.getInstance().getRecentFiles().load();
	}

	
	/**
	 * Refreshes the documents of all open windows.
	 */
	@Override
	protected void refreshDocuments() {
		refreshAll();
		for (MainWindow w: WindowManager.getInstance().getWindows()) {
			if (w.getPlotModel() != null) {
				w.refreshAll();
			}
		}
	}
	
	
	/**
	 * Returns default global settings.
	 */
	@Override
	public Settings3 getDefaultSettings() 
	{
		Settings3 s2 = new Settings3();

		// program settings
		s2.setBoolean("license_accepted_3.0", false);
		s2.setString("templates_folder", "");
		
		// document defaults
		
		// general
		s2.setInt("units", 0);
		s2.setBoolean("use_minus", true);
		s2.setString("mult", "×");
		s2.setInt("transparency_color", 0);
		s2.setColor("spectrum_color", Color.BLACK);
		s2.setColor("sum_color", Color.RED);
		s2.setString("user_dir", "");
		s2.setBoolean("crosshair", false);
		s2.setBoolean("stick", true);
		s2.setBoolean("control_points_labels", true);
		s2.setBoolean("antialiasing", true);
		
		// text
		s2.setBoolean("continuous_layout", false);
		s2.setBoolean("use_text_layout", true);
		s2.setDouble("oblique_angle", 18d);
		s2.setBoolean("ligatures", true);
		s2.setBoolean("ligatures_ext", false);
		s2.setBoolean("kerning", true);
		s2.setBoolean("replace_typographics", true);
		
		// recovery
		s2.setBoolean("auto_saving_timer", true);
		s2.setInt("auto_saving_minutes", 10);
		
		// axes
		s2.setInt("left_axis_title_dir", 0);
		s2.setInt("right_axis_title_dir", 0);

		// curves
		s2.setInt("line_segment_join", 1);
		s2.setInt("marker_segment_join", 1);
		s2.setInt("end_decoration_curves", 0);
		s2.setInt("end_decoration_markers", 1);
		s2.setInt("end_decoration_drop", 0);
		s2.setInt("end_decoration_error", 1);
		s2.setInt("end_decoration_ticks", 1);
		s2.setInt("end_decoration_grid", 0);

		return s2;
	}

	
	/**
	 * Initializes default values of toolbar and window settings.
	 */
	@Override
	public void initToolbarDefaults() 
	{
		Settings2.getSettings().setBoolean("dimensions_toolbar", false);
		Settings2.getSettings().setBoolean("statistics_toolbar", false);
		Settings2.getSettings().setBoolean("quick_view_toolbar", false);
		Settings2.getSettings().setBoolean("stick", true);
		Settings2.getSettings().setString("default_font", "Serif");
		Settings2.getSettings().setBoolean("full_screen", false);
	}		
        
        @Override
        protected IdSource createIdSource() {
            return new DefaultIdSource();
        }        
        
}
