/*
 * Draws a kaleidoscope: each direction key moves a pen point around the screen centre in steps of
 * 5 pixels, and each repaint draws the segment from the previous pen point to the new one as
 * sixteen mirrored and rotated copies on an off-screen image. FIRE steps through six fixed colours
 * for later strokes. start must run first so the canvas is shown and repainted; clearScr resets
 * pen, colour and picture, and helpScr clears before showing a timed alert.
 */
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class EKCanvas extends Canvas  {

	private boolean sleeping;
	/**
	 * Pen position relative to the screen centre; the last pair holds where the previous stroke
	 * ended, so each paint joins the two.
	 */
	int offsetX = 0; int offsetY = 0;
	int lastOffsetX = 0; int lastOffsetY = 0;
	int rotX = 0; int rotY = 0;
	int lastRotX = 0; int lastRotY = 0; 
	int red = 128; int green = 56; int blue = 255; int colorIndex = 0;
	int MiddleX = 100; int MiddleY = 100;
	boolean clear = true;
	private Sprite cursor;
	private Random rand;
	private Display display;
	private Image buffer;

	public EKCanvas(Display display) {
		this.display = display;

		try {
			// If the image cannot be loaded the error is only printed and cursor stays null.
			cursor = new Sprite (Image.createImage("/cursor.png"));
		} catch (IOException e) {
			System.err.println ("Error");
		}
	}

	void start() {
		MiddleX = getWidth() / 2;
		MiddleY = getHeight() / 2;
		display.setCurrent (this);
		rand = new Random();
		repaint();
	}

	public void helpScr() {		
		Alert alert = new Alert("Help");
		alert.setString("To paint press UP, DOWN, LEFT or RIGHT. To change color press FIRE. To clear screen use Menu Clear.\nYou can send this application to your friends via MMS. On Nokia phones go to Application Manager, choose EasyKaleidoscope and Menu Send via MMS. You can also send it via bluetooth, infrared or email.\nYou can find more software at www.software-catalog.example");
		// The timeout is in milliseconds, so the alert closes after three seconds.
		alert.setTimeout(3000);
		// reset the canvas first so it does not replace the alert on screen
		clearScr();	
		display.setCurrent(alert);	
	}

	public void clearScr() {
		// Setting clear makes the next paint allocate and blacken a new buffer; the centre is
		// recomputed and the canvas shown again before repainting.
		clear = true;
	    offsetX = 0; offsetY = 0;
	    lastOffsetX = 0; lastOffsetY = 0;
	    rotX = 0; rotY = 0;
	    lastRotX = 0; lastRotY = 0; 
		red = 128; green = 56; blue = 255; colorIndex = 0;
		MiddleX = getWidth() / 2;
		MiddleY = getHeight() / 2;
		display.setCurrent (this);
		repaint();

	}

	public void keyPressed(int keyCode) {       
		switch (getGameAction(keyCode)) {
			case Canvas.UP: {
				// A move is taken only if the new pen point stays on screen: with height 200 the
				// centre is 100 and offsetY ranges from -100 to 100, so from 100 a DOWN would
				// reach 205 and is ignored. The repaint still runs and draws a stroke of no
				// length.
				if (MiddleY + offsetY - 5 >= 0) {offsetY = offsetY - 5;}
				repaint();
				break;
			}
			case Canvas.DOWN: {
				if (MiddleY + offsetY + 5 <= getHeight()) {offsetY = offsetY + 5; }
				repaint();
				break;                
			} 
			case Canvas.LEFT: {
				if (MiddleX + offsetX - 5 >= 0) {offsetX = offsetX - 5;}
				repaint();
				break;                
			}
			case Canvas.RIGHT: {
				if (MiddleX + offsetX + 5 <= getWidth()) {offsetX = offsetX + 5;}
				repaint();
				break;                
			}
			case Canvas.FIRE: {
				// Colour
				colorIndex++;
				if (colorIndex == 6) {
				    colorIndex = 0;
				}
				if (colorIndex == 2) {
				    red = 255; green = 32; blue = 32; 
				}
				if (colorIndex == 4) {
				    red = 255; green = 240; blue = 32;
				}
				if (colorIndex == 3) { 
				    red = 40; green = 255; blue = 24; 
				}
				if (colorIndex == 1) {
				    red = 255; green = 255; blue = 255; 
				} 
				if (colorIndex == 0) {
				    red = 104; green = 208; blue = 255; 
				}
				if (colorIndex == 5) {
				    red = 128; green = 56; blue = 255;  
				}
				break;
			}
			default: {
				break;             
			}                
		}
	}

	public void paint(Graphics screen) {
		// Recomputed on every paint so strokes stay centred if the canvas size differs from when
		// start or clearScr ran.
		MiddleX = getWidth() / 2;
		MiddleY = getHeight() / 2;
		// Strokes are drawn into buffer, which is copied to the screen at the end, so the picture
		// comes back whenever the canvas is shown again. A clear starts a new buffer of the current
		// size and blanks it once; later paints draw over what is already there.
		if (clear) {
			buffer = Image.createImage(getWidth(), getHeight());
		}
		Graphics g = buffer.getGraphics();
		if (clear) {
			g.setColor(0, 0, 0);
			g.fillRect(0, 0, getWidth(), getHeight());
			clear = false;
		}
		g.setColor(red, green, blue);

		// paint x,y
		g.drawLine(MiddleX + offsetX, MiddleY + offsetY, MiddleX + lastOffsetX, MiddleY + lastOffsetY); 
		g.drawLine(MiddleX + offsetX, MiddleY - offsetY, MiddleX + lastOffsetX, MiddleY - lastOffsetY); 
		g.drawLine(MiddleX - offsetX, MiddleY + offsetY, MiddleX - lastOffsetX, MiddleY + lastOffsetY); 
		g.drawLine(MiddleX - offsetX, MiddleY - offsetY, MiddleX - lastOffsetX, MiddleY - lastOffsetY); 

		// paint y,x
		g.drawLine(MiddleX + offsetY, MiddleY + offsetX, MiddleX + lastOffsetY, MiddleY + lastOffsetX); 
		g.drawLine(MiddleX + offsetY, MiddleY - offsetX, MiddleX + lastOffsetY, MiddleY - lastOffsetX); 
		g.drawLine(MiddleX - offsetY, MiddleY + offsetX, MiddleX - lastOffsetY, MiddleY + lastOffsetX); 
		g.drawLine(MiddleX - offsetY, MiddleY - offsetX, MiddleX - lastOffsetY, MiddleY - lastOffsetX); 

		// rotate 45 degrees
		rotX = (int)(0.707 * (offsetX + offsetY));
		rotY = (int)(0.707 * (offsetX - offsetY));
		lastRotX = (int)(0.707 * (lastOffsetX + lastOffsetY));
		lastRotY = (int)(0.707 * (lastOffsetX - lastOffsetY));

		g.drawLine(MiddleX + rotX, MiddleY + rotY, MiddleX + lastRotX, MiddleY + lastRotY); 
		g.drawLine(MiddleX + rotX, MiddleY - rotY, MiddleX + lastRotX, MiddleY - lastRotY); 
		g.drawLine(MiddleX - rotX, MiddleY + rotY, MiddleX - lastRotX, MiddleY + lastRotY); 
		g.drawLine(MiddleX - rotX, MiddleY - rotY, MiddleX - lastRotX, MiddleY - lastRotY); 

		// The swapped rotated copies bring the total to sixteen strokes per paint.
		g.drawLine(MiddleX + rotY, MiddleY + rotX, MiddleX + lastRotY, MiddleY + lastRotX); 
		g.drawLine(MiddleX + rotY, MiddleY - rotX, MiddleX + lastRotY, MiddleY - lastRotX); 
		g.drawLine(MiddleX - rotY, MiddleY + rotX, MiddleX - lastRotY, MiddleY + lastRotX); 
		g.drawLine(MiddleX - rotY, MiddleY - rotX, MiddleX - lastRotY, MiddleY - lastRotX); 

		// Saved after drawing so the next paint continues the line from this point.
		lastOffsetX = offsetX;
		lastOffsetY = offsetY;
		screen.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
	}
}
