/*
 * Shows a red sight on a black panel inside a translucent frame: three concentric rings, two pairs
 * of parallel axis lines and a small central cross. Four sliders set brightness, opacity, size and
 * rotation. The slider listener copies each released slider's value into fields of the frame and
 * applies opacity to the window at once. The inner panel reads those same fields on every paint. A
 * mouse click on the panel restores the fields and sliders to their starting values.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagLayout;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.Ellipse2D;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/* This program produces a translucent gunsight.
 */
public class Gunsight extends JFrame implements ChangeListener {

    DisplayPanel display;
    JSlider transparency, brightness, orientation, dimension;
    /**
     * Shared settings: the slider listener writes them and the panel reads them when painting. The
     * starting values here are repeated in renew.
     */
    float bright=0.5f, opacity=0.6f;
    double angle=0.0, scale=0.7;

    public Gunsight() {
        super("Gunsight");

        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsDevice gd = ge.getDefaultScreenDevice();
        // Window.setOpacity would throw on a device without per-window translucency, so the
        // program quits with a message before reaching it.
        if (!gd.isWindowTranslucencySupported(GraphicsDevice.WindowTranslucency.TRANSLUCENT)) {
        	JOptionPane.showMessageDialog(this,"Transparency is not available on this device");
        	System.exit(0);
        }
        setLayout(new GridBagLayout());
        setOpacity(opacity);
        setSize(400,400);
        setLocationRelativeTo(null);
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        setVisible(true);

        Container pane = getContentPane();
        pane.setLayout(new BorderLayout());
        display = new DisplayPanel();
        // Sliders hold whole numbers, so fractions are scaled by 100: opacity 0.6 starts this
        // slider at 60 within its range of 20 to 100.
        transparency = new JSlider(JSlider.HORIZONTAL,20,100,(int)(opacity*100));
        brightness = new JSlider(JSlider.HORIZONTAL,10,100,(int)(bright*100));
        orientation = new JSlider(JSlider.VERTICAL,-45,+45,(int)angle);
        dimension = new JSlider(JSlider.VERTICAL,10,200,(int)(scale*100));
        transparency.addChangeListener(this);
        brightness.addChangeListener(this);
        orientation.addChangeListener(this);
        dimension.addChangeListener(this);

        pane.add(brightness,BorderLayout.NORTH);
        pane.add(transparency,BorderLayout.SOUTH);
        pane.add(dimension,BorderLayout.WEST);
        pane.add(orientation,BorderLayout.EAST);
        pane.add(display,BorderLayout.CENTER);
        validate();                 // Lay out what was added to the shown frame
    }

    static public void main(String[] args) {
        // Must run before the frame is created, so the frame gets look-and-feel decorations
        // instead of native ones, which setOpacity requires.
        JFrame.setDefaultLookAndFeelDecorated(true);
        SwingUtilities.invokeLater(
            new Runnable() {
                public void run() {
                    new Gunsight();
                }
            }
        );
    }

    class DisplayPanel  extends JPanel implements MouseListener {
        /*
         * Generate translucent red gunsight.
         */
        public void paintComponent(Graphics comp) {
            super.paintComponent(comp);
            Graphics2D comp2D = (Graphics2D) comp;
            addMouseListener(this);

            // Only the outer ring is fixed; at scale 1.0 the middle ring is 150 and the center
            // mark 50 pixels across.
            int dia2 = 300;                 // Diameter of outer ring
            int dia1 = (int) (150*scale);   // Diameter of middle ring
            int dia0 = (int) (50*scale);    // Diameter of center reference mark
            int width = getSize().width;
            int height= getSize().height;
            
            setBackground(Color.BLACK);
            comp2D.setColor(new Color((int)(255*bright),0,0));
            // Integer division centers each ring's bounding box in the panel.
            Ellipse2D.Float ring2 = new Ellipse2D.Float((width-dia2)/2,(height-dia2)/2,dia2,dia2);
            comp2D.draw(ring2);
            Ellipse2D.Float ring1 = new Ellipse2D.Float((width-dia1)/2,(height-dia1)/2,dia1,dia1);
            comp2D.draw(ring1);
            Ellipse2D.Float ring0 = new Ellipse2D.Float((width-dia0)/2,(height-dia0)/2,dia0,dia0);
            comp2D.draw(ring0);

            // Set up coordinates of axis locator points, relative
            // to the panel center as origin
            double yy = dia0/2;
            // dia0/2 is integer division, and xx puts the point (xx, yy) on the outer ring: at
            // scale 1.0, yy is 25 and xx is the square root of 150² − 25², about 147.9.
            double xx = Math.sqrt(Math.pow(dia2/2,2.0)-Math.pow(dia0/2,2.0));
            double ca = Math.cos(Math.PI/180*angle);
            // Sine is negated because screen y grows downward, so a positive angle turns the sight
            // counterclockwise on screen. Each point is rotated by (x·ca − y·sa, x·sa + y·ca) and
            // then shifted to the panel center.
            double sa = -Math.sin(Math.PI/180*angle);

            // Draw axis lines.  The angle is degrees.
            int x0 = (int)( xx*ca - yy*sa + width/2.0);
            int y0 = (int)( xx*sa + yy*ca + height/2.0);
            int x1 = (int)(-(xx*ca + yy*sa - width/2.0));
            int y1 = (int)(-(xx*sa - yy*ca - height/2.0));
            // At angle 0 this is a horizontal line at center + yy, running from center − xx to
            // center + xx. The next line mirrors it at center − yy, so each axis is a pair of
            // lines dia0 apart that end on the outer ring.
            comp2D.drawLine(x0,y0,x1,y1);
            
            x0 = (int)( xx*ca + yy*sa + width/2.0);
            y0 = (int)( xx*sa - yy*ca + height/2.0);
            x1 = (int)(-(xx*ca - yy*sa - width/2.0));
            y1 = (int)(-(xx*sa + yy*ca - height/2.0));
            comp2D.drawLine(x0,y0,x1,y1);
            
            // Draw the perpendicular axis lines
            yy = xx;
            // Swapping xx and yy turns the pair by 90 degrees: at angle 0 and scale 1.0 it gives
            // vertical lines at center ± 25.
            xx = dia0/2;
            x0 = (int)( xx*ca - yy*sa + width/2.0);
            y0 = (int)( xx*sa + yy*ca + height/2.0);
            x1 = (int)( xx*ca + yy*sa + width/2.0);
            y1 = (int)( xx*sa - yy*ca + height/2.0);
            comp2D.drawLine(x0,y0,x1,y1);
            
            x0 = (int)(-(xx*ca + yy*sa - width/2.0));
            y0 = (int)(-(xx*sa - yy*ca - height/2.0));
            x1 = (int)(-(xx*ca - yy*sa - width/2.0));
            y1 = (int)(-(xx*sa + yy*ca - height/2.0));
            comp2D.drawLine(x0,y0,x1,y1);
                        
            // Put a hand-drawn cross on the center reference
            double bar = 0.25*dia0;
            // bar is a quarter of dia0, so each cross arm spans half the center mark, 25 pixels
            // when dia0 is 50.
            x0 = (int)( ca*bar + width/2.0);
            y0 = (int)( sa*bar + height/2.0);
            x1 = (int)(-(ca*bar - width/2.0));
            y1 = (int)(-(sa*bar - height/2.0));
            comp2D.drawLine(x0,y0,x1,y1);
            
            x0 = (int)(-(sa*bar - width/2.0));
            y0 = (int)( ca*bar + height/2.0);
            x1 = (int)( sa*bar + width/2.0);
            y1 = (int)(-(ca*bar - height/2.0));
            comp2D.drawLine(x0,y0,x1,y1);

            // Show the current settings
            comp2D.setFont(new Font("Dialog",Font.PLAIN,12));
            // Labels are placed from the panel edges so they stay in the corners after a resize.
            comp2D.drawString("Angle = "+(int)angle,width-70,height-5);
            comp2D.drawString("Brightness = "+bright,width-100,15);
            comp2D.drawString("Opacity = "+opacity,5,height-5);
            comp2D.drawString("Scale = "+scale,5,15);
        }

        public void mouseClicked(MouseEvent e) {
        	renew();
        	repaint();
        }
        public void mousePressed(MouseEvent e) {}
        public void mouseReleased(MouseEvent e) {}
        public void mouseEntered(MouseEvent e) {}
        public void mouseExited(MouseEvent e) {}
    }

    /*
     * Apply slider changes to the gunsight settings.
     * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
     */
    public void stateChanged(ChangeEvent e) {
    	Object origin = e.getSource();
    	// The cast holds because only the four sliders register this listener.
    	JSlider slider = (JSlider)origin;    	
        if (!slider.getValueIsAdjusting()) {	// Slider has been released
            if (origin == transparency) {
            	opacity = slider.getValue()/100f;
            	// Opacity changes the window at once, while the other settings only show when the
            	// panel next paints.
            	setOpacity(opacity);
            }
            else if (origin == brightness) {
            	bright = slider.getValue()/100f;
            }
            else if (origin == dimension) {
            	scale = slider.getValue()/100.0;  // Set range to be [0.1 - 2.]
            }
            else if (origin== orientation) {
            	angle = slider.getValue();
            }
            display.repaint();
        }
    }

    /*
     * Renew to original state.
     */
    void renew() {
    	angle = 0.0;
    	scale = 0.7;
    	bright = 0.5f;
    	opacity = 0.6f;
    	// Each setValue that changes a slider fires stateChanged, which derives the same setting
    	// again (60 becomes 0.6f) and repaints.
    	transparency.setValue((int)(opacity*100));
    	brightness.setValue((int)(bright*100));
    	orientation.setValue((int)angle);
    	dimension.setValue((int)(scale*100));
    }
}
