/*
 * Shows a modal alert titled with Strings entry 4 and holding text entry 35, staying up until the
 * user dismisses it.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;

public final class MessageAlert
{
	private static String message = Strings.get(35);
	private MessageAlert() {
	}
	
	public static void show(Display display)
	{
		Alert alert;

		alert = new Alert(Strings.get(4));
		alert.setTimeout(Alert.FOREVER);
		alert.setString(message);
		display.setCurrent(alert);
	}
}
