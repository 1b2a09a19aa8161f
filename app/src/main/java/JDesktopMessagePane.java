/*
 * A centered white-on-gray label that paints its own background and asks for a square preferred
 * size.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JLabel;

class JDesktopMessagePane extends JLabel {
   
   public JDesktopMessagePane() {
      setHorizontalAlignment(JLabel.CENTER);
      setForeground(Color.WHITE);
      setBackground(Color.GRAY);
   }
   
   
   public JDesktopMessagePane(String text) {
      this();
      setText(text);
   }
   
   
   public void paintComponent(Graphics g) {
      // Fills the background by hand, since a label that is not opaque would not paint it in
      // super.paintComponent.
      g.setColor(getBackground());
      g.fillRect(0, 0, getWidth(), getHeight());
      super.paintComponent(g);
   }
   
   
   /** Returns a square size large enough for the label's preferred size. */
   public Dimension getPreferredSize() {
      Dimension size = super.getPreferredSize();
      // Example: a preferred size of 80x20 becomes 80x80.
      size.width = size.height = Math.max(size.width, size.height);
      return size;
   }
   
   public void setText(String newVal) {
      super.setText(newVal);
   }
}
