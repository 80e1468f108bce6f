/*
 * Creates the kaleidoscope canvas on first start, attaches Clear, Help and Exit commands to it,
 * and routes each command to the matching canvas method or ends the application.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class EasyKaleidoscope extends MIDlet implements CommandListener {
  static final Command 
  clearCommand   = new Command("Clear", Command.SCREEN, 1),
  helpCommand   = new Command("Help", Command.SCREEN, 2),
  exitCommand   = new Command("Exit", Command.EXIT, 1);
  private EKCanvas canvas;
  
  public void startApp(){
    // startApp also runs on resume after pauseApp, so the canvas and its picture are created once
    // and only shown again later.
    if (canvas == null) {
      canvas = new EKCanvas (Display.getDisplay(this));
      canvas.addCommand (exitCommand);
      canvas.addCommand (clearCommand);
      canvas.addCommand (helpCommand);
      canvas.setCommandListener (this);
    }
    canvas.setFullScreenMode (true); // MIDP 2.0
    canvas.start();
  }

  public void pauseApp () {}

  public void destroyApp(boolean unconditional) {}

  public void commandAction(Command command, Displayable displayable){
    // Exit is matched by its type, the other two by identity with the shared static commands.
    if (command.getCommandType() == Command.EXIT) {
      destroyApp(true);
      notifyDestroyed();
    } else if (command == helpCommand) {
      canvas.helpScr();
    } else if (command == clearCommand) {
      canvas.clearScr();
    }  
  }
}
