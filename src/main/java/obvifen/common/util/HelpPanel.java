/*
 * Shows a text resource in a read-only, scrollable 500×500 dialog whose constructor reads the URL
 * as UTF-8 and appends each line with a newline.
 */
package obvifen.common.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class HelpPanel extends JDialog {

	public HelpPanel(String title,URL url) {
		setTitle(title);
		setSize(500,500);
		JTextArea textArea = new JTextArea();
		JScrollPane textPane = new JScrollPane(textArea,
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
		JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		textArea.setEditable(false);
		getContentPane().add(textPane);

		try {
			// On an IOException the trace is printed and the dialog keeps whatever text was read
			// so far.
			BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream(),"UTF-8"));
			String tmp;
			while ((tmp = in.readLine()) != null) {
				textArea.append(tmp+"\n");
			}
			in.close();
		}catch (IOException e) {
			e.printStackTrace();
		}
	}
}
