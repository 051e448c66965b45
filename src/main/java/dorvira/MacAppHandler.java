/*
 * Hooks the platform's About, Quit, Preferences and open-file callbacks to a AppFramework without
 * compiling against the platform classes. registerHandlers loads the four handler interfaces by
 * name, builds one dynamic proxy implementing all of them with this object as its handler, and
 * registers it with java.awt.Desktop on Java 9 or later, or with com.apple.eawt.Application before
 * that. Every callback then arrives at invoke, which dispatches on the method name. Preferences
 * and file opening reach the target only when it is a ProjectAppHost.
 */
package dorvira;

import java.awt.Desktop;
import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;

/**
 * Implements application event hooks available on Mac under Java. Uses
 * reflection to avoid platform dependency in the build.
 */
public class MacAppHandler implements InvocationHandler {


   /**
    * Receives the callbacks: isDone decides whether a quit proceeds, and perform answers About.
    */
   AppFramework target;


   /**
    * Creates a new handler plugged to a GUI host component.
    * 
    * @param target The component to plug.
    */
   public MacAppHandler(AppFramework target) {
      this.target = target;
   }


   /**
    * Registers the application handlers, if the host runs on a Mac.
    */
   public void registerHandlers() {
      try {
         Class quitHandlerClass = loadEawtClass("QuitHandler");
         Class aboutHandlerClass = loadEawtClass("AboutHandler");
         Class openFilesHandlerClass = loadEawtClass("OpenFilesHandler");
         Class preferencesHandlerClass = loadEawtClass("PreferencesHandler");
         // One proxy can serve all four interfaces because invoke tells the callbacks apart by
         // method name alone.
         Object handler = Proxy.newProxyInstance(MacAppHandler.class.getClassLoader(),
               new Class[]{quitHandlerClass, aboutHandlerClass, openFilesHandlerClass, preferencesHandlerClass}, this);
         if (isJava9OrLater()) {
            registerWith(Desktop.class, quitHandlerClass, aboutHandlerClass, openFilesHandlerClass,
                  preferencesHandlerClass, handler, Desktop.getDesktop());
         } else {
            Class macAppClass = Class.forName("com.apple.eawt.Application");
            Object macApp = macAppClass.getConstructor((Class[]) null).newInstance((Object[]) null);
            registerWith(macAppClass, quitHandlerClass, aboutHandlerClass, openFilesHandlerClass,
                  preferencesHandlerClass, handler, macApp);
            // On this older path the Preferences menu item is also enabled explicitly.
            macAppClass.getDeclaredMethod("setEnabledPreferencesMenu", boolean.class).invoke(macApp, Boolean.TRUE);
         }
      }
      catch (ReflectiveOperationException | SecurityException | IllegalArgumentException e) {
         // no event handling, not critical
      }
   }


   /**
    * Keeps the text before the first dot as the major version, so "17.0.2" gives 17 like "17", and
    * a leading "1." gives 1, below 9. Text that doesn't parse throws NumberFormatException, which
    * registerHandlers catches as an IllegalArgumentException.
    */
   private boolean isJava9OrLater() {
      String version = System.getProperty("java.version");
      int dot = version.indexOf('.');
      // versions such as "17" have no dot
      int major = Integer.parseInt(dot < 0 ? version : version.substring(0, dot));
      return (major >= 9);
   }


   protected void registerWith(Class macAppClass, Class quitHandlerClass, Class aboutHandlerClass,
         Class openFilesHandlerClass, Class preferencesHandlerClass, Object handler, Object macApp)
         throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
      // Quit and About are always registered; the other two only for a ProjectAppHost, the only
      // target that invoke forwards them to.
      macAppClass.getDeclaredMethod("setQuitHandler", quitHandlerClass).invoke(macApp, handler);
      macAppClass.getDeclaredMethod("setAboutHandler", aboutHandlerClass).invoke(macApp, handler);
      if (target instanceof ProjectAppHost) {
         macAppClass.getDeclaredMethod("setOpenFileHandler", openFilesHandlerClass).invoke(macApp, handler);
         macAppClass.getDeclaredMethod("setPreferencesHandler", preferencesHandlerClass).invoke(macApp, handler);
      }
   }


   /**
    * Loads an EAWT class both from the standard or newer Java package names.
    * 
    * @param className The EAWT class for which the standard name is 
    *    "com.apple.eawt.<<className>>".
    * @return The loaded class.
    */
   protected Class loadEawtClass(String className) throws ClassNotFoundException {
      // The com.apple.eawt name is tried first; if it is absent the java.awt.desktop name is
      // tried, and a second ClassNotFoundException propagates to the caller.
      try {
         return Class.forName("com.apple.eawt." + className);
      }
      catch (ClassNotFoundException e) {
         return Class.forName("java.awt.desktop." + className);
      }
   }


   public Object invoke(Object proxy, Method method, Object[] args) throws ClassNotFoundException, IllegalAccessException,
         NoSuchMethodException, InvocationTargetException {
      switch(method.getName()) {
      case "handleAbout": // callback from the About menu
         target.perform();
         break;

      case "handlePreferences": // callback from the Preferences menu
         if (target instanceof ProjectAppHost) {
            ((ProjectAppHost) target).onAction();
         }
         break;

      case "openFiles": // OpenFiles event
         // Only the first file of the event's list is passed to onMessage, as an absolute path;
         // getFiles is looked up on the event's runtime class.
         if (args[0] != null) {
            try {
               Object files = args[0].getClass().getMethod("getFiles").invoke(args[0]);
               if ((files instanceof List) && (target instanceof ProjectAppHost)) {
                  ((ProjectAppHost) target).onMessage(((File) ((List) files).get(0)).getAbsolutePath());
               }
            }
            catch (ReflectiveOperationException | SecurityException | IllegalArgumentException e) {
               // no file opened, not critical
            }
         }
         break;

      case "handleQuitRequestWith": // QuitRequest event
         // A target that is done lets the quit go ahead; otherwise the quit is cancelled.
         boolean canQuit = target.isDone();
         if (args[1] != null) {
            try { // args[1] is the quit response, its methods are looked up on the implementing class
               args[1].getClass().getDeclaredMethod(canQuit ? "performQuit" : "cancelQuit").invoke(args[1]);
            }
            catch (IllegalAccessException e) { // implementing class not accessible, call through the public type
               Class responseClass = Class.forName("java.awt.desktop.QuitResponse");
               responseClass.getMethod(canQuit ? "performQuit" : "cancelQuit").invoke(args[1]);
            }
         }
         break;
      }
      // Every path returns null, matching the void handler methods.
      return null;
   }

}
