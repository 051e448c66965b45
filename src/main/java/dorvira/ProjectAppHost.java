package dorvira;

/**
 * Application host interface adding an action callback and a message display.
 */
public interface ProjectAppHost extends AppFramework
{ public void onAction();
  public void onMessage(String message); // Shows a message
}
