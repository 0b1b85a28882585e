/*
 * Builds and runs the Swing main window of a watermarking tool. The user lists the PNG and JPG
 * images in an input directory, loads a watermark image, tunes its shape, lighting and placement,
 * previews the result and writes watermarked copies to an output directory. initComponents lays
 * out five tabs and wires each control to a small handler, and the handlers are grouped by how
 * much has to be redone: shape controls call processor.makeZMap, lighting controls call
 * processor.makeBrightnessMap, and placement controls only re-render. Every such path ends in
 * show(), which renders either the selected file or the bundled default image and displays it
 * through showScaled. Batch runs go through processor.start and processor.stop, with running and
 * enableGoFields locking the controls until processingReady. All settings round-trip through a
 * Properties file keyed by the KEY_ constants, and init() must run after the constructor because
 * it creates the processor.
 */
package velvaria;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;
import java.util.TimeZone;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;

import org.jdesktop.application.Action;
import org.jdesktop.application.FrameView;
import org.jdesktop.application.SingleFrameApplication;

/**
 * The frame view behind the whole window. It keeps no copies of slider or button values: the
 * settings code reads and writes the widgets directly, and the handlers only decide which
 * recomputation to trigger before re-rendering.
 */
public class View extends FrameView {
    
    /**
     * Shown in the HTML title label on the Misc tab, which the constructor builds.
     */
    public static final String version = "1.0";
    /**
     * Key in the application-wide preferences, not in a settings file. The constructor shows the
     * agreement dialog only while this key is absent and then stores "accepted" under it.
     */
    public static final String KEY_AGREEMENT = "agreement";
    /**
     * Each of these keys names one entry in the .set file. saveSettingsPressed writes every key
     * and loadSettingsPressed reads every key, so a key added on one side must be added on the
     * other.
     */
    final String KEY_INPUTDIR = "inputdir";
    final String KEY_OUTPUTDIR = "outputdir";
    final String KEY_ZOOM = "zoom";
    final String KEY_WATERMARK = "watermark";
    final String KEY_ELEVATION = "elevation";
    final String KEY_SLOPEW = "slopew";
    final String KEY_SLOPECURVE = "slopecurve";
    final String KEY_LIGHTINGDIR = "lighting";
    final String KEY_SUNHEIGHT = "sunheight";
    final String KEY_CONTRAST = "contrast";
    final String KEY_SHINE = "shine";
    final String KEY_MATERIAL = "material";
    final String KEY_VGAP = "vgap";
    final String KEY_HGAP = "hgap";
    final String KEY_PATTERNVGAP = "patternvgap";
    final String KEY_PATTERNHGAP = "patternhgap";
    final String KEY_PLACEMENTMODE = "placementmode";
    /**
     * A prefix rather than a full key: the digits 1 to 9 are appended, row by row from the top
     * left, for nw, n, ne, w, c, e, sw, s and se. Both settings methods rely on this order.
     */
    final String KEY_TTTBUTTON = "tttbutton";
    final String KEY_PATTERNMODE = "patternmode";
    final String KEY_BATCHMODE = "batchmode";
    final String KEY_POSTFIX = "postfix";
    
    
    /**
     * Null until init() runs. It is constructed with this view, and the shape, lighting, preview
     * and batch handlers all call into it.
     */
    ImageProcessor processor;
    /**
     * mainimage is the last full-size render: showScaled displays it and writeImage saves it.
     * defaultimage is the bundled sample shown while no file is selected, and defaultwm is the
     * bundled watermark processed at start-up. The two defaults stay null if their resources fail
     * to load.
     */
    BufferedImage mainimage, defaultimage, defaultwm;
    /**
     * Path of the watermark in use, used in the log line and saved under KEY_WATERMARK. It changes
     * only after loadWaterMark reads a file successfully, so while the bundled watermark is active
     * it keeps this initial value, and that value is what a settings save records.
     */
    String wmpath="preview.png";
    /**
     * True from a batch START until STOP or processingReady. startPressed uses it to decide
     * whether the button press starts or cancels a run.
     */
    boolean running;
    
    /**
     * Creates every widget, loads texts, icons and colors from the resource map, attaches the
     * listeners that route to the handlers below, and arranges five tabs with GroupLayout. The tab
     * order is Watermark, Placement, Lighting, Go and Misc (indices 0 to 4), and enableGoFields
     * depends on that order. The final setComponent call installs the panel as the frame's
     * content.
     */
    private void initComponents() {
        mainpanel = new javax.swing.JPanel();
        tabpanel = new javax.swing.JTabbedPane();
        watermarkpanel = new javax.swing.JPanel();
        loadwmbutton = new javax.swing.JButton();
        jLabel4 = new javax.swing.JLabel();
        jLabel5 = new javax.swing.JLabel();
        jPanel1 = new javax.swing.JPanel();
        concavebutton = new javax.swing.JToggleButton();
        linearbutton = new javax.swing.JToggleButton();
        convexbutton = new javax.swing.JToggleButton();
        wmimagelabel = new javax.swing.JLabel();
        elevationslider = new javax.swing.JSlider();
        slopeslider = new javax.swing.JSlider();
        placementpanel = new javax.swing.JPanel();
        jLabel8 = new javax.swing.JLabel();
        jPanel2 = new javax.swing.JPanel();
        tttmodebutton = new javax.swing.JRadioButton();
        nwbutton = new javax.swing.JToggleButton();
        nbutton = new javax.swing.JToggleButton();
        nebutton = new javax.swing.JToggleButton();
        ebutton = new javax.swing.JToggleButton();
        cbutton = new javax.swing.JToggleButton();
        wbutton = new javax.swing.JToggleButton();
        swbutton = new javax.swing.JToggleButton();
        sbutton = new javax.swing.JToggleButton();
        sebutton = new javax.swing.JToggleButton();
        jPanel3 = new javax.swing.JPanel();
        patternmodebutton = new javax.swing.JRadioButton();
        gridpatternbutton = new javax.swing.JToggleButton();
        hrowpatternbutton = new javax.swing.JToggleButton();
        vrowpatternbutton = new javax.swing.JToggleButton();
        jLabel12 = new javax.swing.JLabel();
        patternhgapslider = new javax.swing.JSlider();
        patternvgapslider = new javax.swing.JSlider();
        hgapslider = new javax.swing.JSlider();
        vgapslider = new javax.swing.JSlider();
        lightpanel = new javax.swing.JPanel();
        lightingslider = new javax.swing.JSlider();
        jLabel9 = new javax.swing.JLabel();
        sunheightslider = new javax.swing.JSlider();
        contrastslider = new javax.swing.JSlider();
        jLabel7 = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        jLabel13 = new javax.swing.JLabel();
        shineamountslider = new javax.swing.JSlider();
        jLabel14 = new javax.swing.JLabel();
        materialslider = new javax.swing.JSlider();
        gopanel = new javax.swing.JPanel();
        jLabel3 = new javax.swing.JLabel();
        postfixfield = new javax.swing.JTextField();
        jLabel10 = new javax.swing.JLabel();
        jScrollPane3 = new javax.swing.JScrollPane();
        filelist = new javax.swing.JList();
        startbutton = new javax.swing.JButton();
        clearlogbutton = new javax.swing.JButton();
        batchmodebutton = new javax.swing.JRadioButton();
        singlefilemodebutton = new javax.swing.JRadioButton();
        miscspanel = new javax.swing.JPanel();
        loadsettingsbutton = new javax.swing.JButton();
        savesettingsbutton1 = new javax.swing.JButton();
        jPanel4 = new javax.swing.JPanel();
        wmarktitlelabel = new javax.swing.JLabel();
        jLabel16 = new javax.swing.JLabel();
        licensebutton = new javax.swing.JButton();
        jLabel1 = new javax.swing.JLabel();
        inputdirfield = new javax.swing.JTextField();
        browseinputbutton = new javax.swing.JButton();
        jLabel2 = new javax.swing.JLabel();
        outputdirfield = new javax.swing.JTextField();
        browseoutputbutton = new javax.swing.JButton();
        imgscrollpane = new javax.swing.JScrollPane();
        imglabel = new javax.swing.JLabel();
        jScrollPane2 = new javax.swing.JScrollPane();
        messagearea = new javax.swing.JTextArea();
        jLabel11 = new javax.swing.JLabel();
        zoomlist = new javax.swing.JComboBox();

        positiongroup = new javax.swing.ButtonGroup();

        slopecurvegroup = new javax.swing.ButtonGroup();

        batchgroup = new javax.swing.ButtonGroup();

        singlerepeatgroup = new javax.swing.ButtonGroup();

        repeatpatterngroup = new javax.swing.ButtonGroup();

        // Resource keys follow the pattern "widgetName.property". A missing key yields no text or
        // icon for that widget rather than failing here.
        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(velvaria.App.class).getContext().getResourceMap(View.class);
        mainpanel.setBackground(resourceMap.getColor("mainpanel.background"));
        mainpanel.setName("mainpanel");

        tabpanel.setName("tabpanel");

        watermarkpanel.setName("watermarkpanel");

        loadwmbutton.setText(resourceMap.getString("loadwmbutton.text"));
        loadwmbutton.setToolTipText(resourceMap.getString("loadwmbutton.toolTipText"));
        loadwmbutton.setName("loadwmbutton");
        loadwmbutton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                loadWaterMarkPressed(evt);
            }
        });

        jLabel4.setText(resourceMap.getString("jLabel4.text"));
        jLabel4.setName("jLabel4");

        jLabel5.setText(resourceMap.getString("jLabel5.text"));
        jLabel5.setName("jLabel5");

        jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString("jPanel1.border.title")));
        jPanel1.setName("jPanel1");

        // The three curve buttons share slopecurvegroup, so exactly one can stay selected. Convex
        // starts selected, and the settings file encodes the choice as 1 for concave, 2 for linear
        // and 3 for convex.
        slopecurvegroup.add(concavebutton);
        concavebutton.setIcon(resourceMap.getIcon("concavebutton.icon"));
        concavebutton.setText(resourceMap.getString("concavebutton.text"));
        concavebutton.setName("concavebutton");
        concavebutton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                slopeCurveChanged(evt);
            }
        });

        slopecurvegroup.add(linearbutton);
        linearbutton.setIcon(resourceMap.getIcon("linearbutton.icon"));
        linearbutton.setText(resourceMap.getString("linearbutton.text"));
        linearbutton.setName("linearbutton");
        linearbutton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                slopeCurveChanged(evt);
            }
        });

        slopecurvegroup.add(convexbutton);
        convexbutton.setIcon(resourceMap.getIcon("convexbutton.icon"));
        convexbutton.setSelected(true);
        convexbutton.setText(resourceMap.getString("convexbutton.text"));
        convexbutton.setName("convexbutton");
        convexbutton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                slopeCurveChanged(evt);
            }
        });

        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(concavebutton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 43, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(linearbutton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 45, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(convexbutton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 45, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(24, Short.MAX_VALUE))
        );

        jPanel1Layout.linkSize(new java.awt.Component[] {concavebutton, convexbutton, linearbutton}, org.jdesktop.layout.GroupLayout.HORIZONTAL);

        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                .add(concavebutton)
                .add(linearbutton)
                .add(convexbutton))
        );

        wmimagelabel.setBackground(resourceMap.getColor("wmimagelabel.background"));
        wmimagelabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        wmimagelabel.setText(resourceMap.getString("wmimagelabel.text"));
        wmimagelabel.setName("wmimagelabel");
        wmimagelabel.setOpaque(true);

        // Elevation runs from 0 to 50 and starts at 30. A change ends in shapeChanged, which
        // rebuilds the Z map once the drag is released.
        elevationslider.setMajorTickSpacing(10);
        elevationslider.setMaximum(50);
        elevationslider.setMinimum(0);
        elevationslider.setPaintLabels(true);
        elevationslider.setPaintTicks(true);
        elevationslider.setValue(30);
        elevationslider.setName("elevationslider");
        elevationslider.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                elevationChanged(evt);
            }
        });

        // Slope width runs from 0 to 30 and starts at its maximum of 30. Like elevation, it feeds
        // shapeChanged.
        slopeslider.setMajorTickSpacing(10);
        slopeslider.setMaximum(30);
        slopeslider.setMinimum(0);
        slopeslider.setPaintLabels(true);
        slopeslider.setPaintTicks(true);
        slopeslider.setValue(30);
        slopeslider.setName("slopeslider");
        slopeslider.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                slopeChanged(evt);
            }
        });

        org.jdesktop.layout.GroupLayout watermarkpanelLayout = new org.jdesktop.layout.GroupLayout(watermarkpanel);
        watermarkpanel.setLayout(watermarkpanelLayout);
        watermarkpanelLayout.setHorizontalGroup(
            watermarkpanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(watermarkpanelLayout.createSequentialGroup()
                .add(watermarkpanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(watermarkpanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(watermarkpanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(wmimagelabel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 195, Short.MAX_VALUE)
                            .add(loadwmbutton)
                            .add(jLabel4)))
                    .add(watermarkpanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(elevationslider, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 195, Short.MAX_VALUE))
                    .add(watermarkpanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(jLabel5))
                    .add(watermarkpanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(slopeslider, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 195, Short.MAX_VALUE))
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, watermarkpanelLayout.createSequentialGroup()
                        .add(8, 8, 8)
                        .add(jPanel1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addContainerGap())
        );
        watermarkpanelLayout.setVerticalGroup(
            watermarkpanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(watermarkpanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(loadwmbutton)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(wmimagelabel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 141, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(18, 18, 18)
                .add(jLabel4)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(elevationslider, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(18, 18, 18)
                .add(jLabel5)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(slopeslider, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(18, 18, 18)
                .add(jPanel1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(229, Short.MAX_VALUE))
        );
        // Tab index 0. enableGoFields toggles the tabs by index, so inserting a tab ahead of this
        // one shifts every index it uses.
        tabpanel.addTab(resourceMap.getString("watermarkpanel.TabConstraints.tabTitle"), watermarkpanel);

        placementpanel.setName("placementpanel");

        jLabel8.setText(resourceMap.getString("jLabel8.text"));
        jLabel8.setName("jLabel8");

        jPanel2.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        jPanel2.setName("jPanel2");

        // The radio buttons take their behavior from the @Action methods ticTacToeSelected and
        // patternModeSelected, looked up by name in this map. Renaming either method breaks the
        // binding.
        javax.swing.ActionMap actionMap = org.jdesktop.application.Application.getInstance(velvaria.App.class).getContext().getActionMap(View.class, this);
        tttmodebutton.setAction(actionMap.get("ticTacToeSelected"));
        singlerepeatgroup.add(tttmodebutton);
        tttmodebutton.setName("tttmodebutton");

        // The nine position toggles are never added to a ButtonGroup (positiongroup stays empty),
        // so any combination can be on at once. nw, c and se start selected. All nine start
        // disabled because pattern mode is the initial placement mode, and tttChanged enables
        // them.
        nwbutton.setSelected(true);
        nwbutton.setText(resourceMap.getString("nwbutton.text"));
        nwbutton.setEnabled(false);
        nwbutton.setName("nwbutton");
        nwbutton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                tttPositionChanged(evt);
            }
        });

        nbutton.setText(resourceMap.getString("nbutton.text"));
        nbutton.setEnabled(false);
        nbutton.setName("nbutton");
        nbutton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                tttPositionChanged(evt);
            }
        });

        nebutton.setText(resourceMap.getString("nebutton.text"));
        nebutton.setEnabled(false);
        nebutton.setName("nebutton");
        nebutton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                tttPositionChanged(evt);
            }
        });

        ebutton.setText(resourceMap.getString("ebutton.text"));
        ebutton.setEnabled(false);
        ebutton.setName("ebutton");
        ebutton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                tttPositionChanged(evt);
            }
        });

        cbutton.setSelected(true);
        cbutton.setText(resourceMap.getString("cbutton.text"));
        cbutton.setEnabled(false);
        cbutton.setName("cbutton");
        cbutton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                tttPositionChanged(evt);
            }
        });

        wbutton.setText(resourceMap.getString("wbutton.text"));
        wbutton.setEnabled(false);
        wbutton.setName("wbutton");
        wbutton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                tttPositionChanged(evt);
            }
        });

        swbutton.setText(resourceMap.getString("swbutton.text"));
        swbutton.setEnabled(false);
        swbutton.setName("swbutton");
        swbutton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                tttPositionChanged(evt);
            }
        });

        sbutton.setText(resourceMap.getString("sbutton.text"));
        sbutton.setEnabled(false);
        sbutton.setName("sbutton");
        sbutton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                tttPositionChanged(evt);
            }
        });

        sebutton.setSelected(true);
        sebutton.setText(resourceMap.getString("sebutton.text"));
        sebutton.setEnabled(false);
        sebutton.setName("sebutton");
        sebutton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                tttPositionChanged(evt);
            }
        });

        org.jdesktop.layout.GroupLayout jPanel2Layout = new org.jdesktop.layout.GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanel2Layout.createSequentialGroup()
                        .add(jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(nwbutton)
                            .add(wbutton)
                            .add(swbutton))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(jPanel2Layout.createSequentialGroup()
                                .add(nbutton)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(nebutton))
                            .add(jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel2Layout.createSequentialGroup()
                                    .add(sbutton)
                                    .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                    .add(sebutton))
                                .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel2Layout.createSequentialGroup()
                                    .add(cbutton)
                                    .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                    .add(ebutton)))))
                    .add(tttmodebutton))
                .addContainerGap(22, Short.MAX_VALUE))
        );

        // Linking the horizontal size keeps the nine toggles in an even 3×3 grid whatever their
        // label widths are.
        jPanel2Layout.linkSize(new java.awt.Component[] {cbutton, ebutton, nbutton, nebutton, nwbutton, sbutton, sebutton, swbutton, wbutton}, org.jdesktop.layout.GroupLayout.HORIZONTAL);

        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .add(tttmodebutton)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(nwbutton)
                    .add(nbutton)
                    .add(nebutton))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(wbutton)
                    .add(cbutton)
                    .add(ebutton))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(swbutton)
                    .add(sbutton)
                    .add(sebutton))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jPanel3.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        jPanel3.setName("jPanel3");

        // setText and the tooltip are applied after setAction, so the resource text overrides the
        // label that came from the action. Pattern mode starts selected, and that is why the
        // position grid above starts disabled.
        patternmodebutton.setAction(actionMap.get("patternModeSelected"));
        singlerepeatgroup.add(patternmodebutton);
        patternmodebutton.setSelected(true);
        patternmodebutton.setText(resourceMap.getString("patternmodebutton.text"));
        patternmodebutton.setToolTipText(resourceMap.getString("patternmodebutton.toolTipText"));
        patternmodebutton.setName("patternmodebutton");

        // The three repeat patterns are exclusive through repeatpatterngroup, and horizontal rows
        // start selected. The settings file encodes the choice as 1 for grid, 2 for horizontal
        // rows and 3 for vertical rows.
        repeatpatterngroup.add(gridpatternbutton);
        gridpatternbutton.setIcon(resourceMap.getIcon("gridpatternbutton.icon"));
        gridpatternbutton.setText(resourceMap.getString("gridpatternbutton.text"));
        gridpatternbutton.setHorizontalTextPosition(javax.swing.SwingConstants.LEADING);
        gridpatternbutton.setMargin(new java.awt.Insets(2, 2, 2, 2));
        gridpatternbutton.setName("gridpatternbutton");
        gridpatternbutton.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        gridpatternbutton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        gridpatternbutton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                patternModeChanged(evt);
            }
        });

        repeatpatterngroup.add(hrowpatternbutton);
        hrowpatternbutton.setIcon(resourceMap.getIcon("hrowpatternbutton.icon"));
        hrowpatternbutton.setSelected(true);
        hrowpatternbutton.setText(resourceMap.getString("hrowpatternbutton.text"));
        hrowpatternbutton.setActionCommand(resourceMap.getString("hrowpatternbutton.actionCommand"));
        hrowpatternbutton.setHorizontalTextPosition(javax.swing.SwingConstants.LEADING);
        hrowpatternbutton.setMargin(new java.awt.Insets(2, 2, 2, 2));
        hrowpatternbutton.setName("hrowpatternbutton");
        hrowpatternbutton.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        hrowpatternbutton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        hrowpatternbutton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                patternModeChanged(evt);
            }
        });

        repeatpatterngroup.add(vrowpatternbutton);
        vrowpatternbutton.setIcon(resourceMap.getIcon("vrowpatternbutton.icon"));
        vrowpatternbutton.setText(resourceMap.getString("vrowpatternbutton.text"));
        vrowpatternbutton.setHorizontalTextPosition(javax.swing.SwingConstants.LEADING);
        vrowpatternbutton.setMargin(new java.awt.Insets(2, 2, 2, 2));
        vrowpatternbutton.setName("vrowpatternbutton");
        vrowpatternbutton.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        vrowpatternbutton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        vrowpatternbutton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                patternModeChanged(evt);
            }
        });

        jLabel12.setText(resourceMap.getString("jLabel12.text"));
        jLabel12.setName("jLabel12");

        // The pattern gap sliders use JSlider's default minimum of 0, run up to 250 and start at
        // 25. They only re-render, through placementChanged, and tttChanged disables them in
        // position-grid mode.
        patternhgapslider.setMajorTickSpacing(50);
        patternhgapslider.setMaximum(250);
        patternhgapslider.setPaintLabels(true);
        patternhgapslider.setPaintTicks(true);
        patternhgapslider.setToolTipText(resourceMap.getString("patternhgapslider.toolTipText"));
        patternhgapslider.setValue(25);
        patternhgapslider.setName("patternhgapslider");
        patternhgapslider.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                patternHGapChanged(evt);
            }
        });

        patternvgapslider.setMajorTickSpacing(50);
        patternvgapslider.setMaximum(250);
        patternvgapslider.setPaintLabels(true);
        patternvgapslider.setPaintTicks(true);
        patternvgapslider.setToolTipText(resourceMap.getString("patternvgapslider.toolTipText"));
        patternvgapslider.setValue(25);
        patternvgapslider.setName("patternvgapslider");
        patternvgapslider.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                patternVGapChanged(evt);
            }
        });

        org.jdesktop.layout.GroupLayout jPanel3Layout = new org.jdesktop.layout.GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel3Layout.createSequentialGroup()
                        .add(jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(jLabel12, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(patternmodebutton))
                        .add(95, 95, 95))
                    .add(jPanel3Layout.createSequentialGroup()
                        .add(jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING, false)
                            .add(org.jdesktop.layout.GroupLayout.LEADING, vrowpatternbutton, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(org.jdesktop.layout.GroupLayout.LEADING, hrowpatternbutton, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(org.jdesktop.layout.GroupLayout.LEADING, gridpatternbutton, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(org.jdesktop.layout.GroupLayout.LEADING, patternhgapslider, 0, 0, Short.MAX_VALUE)
                            .add(org.jdesktop.layout.GroupLayout.LEADING, patternvgapslider, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 158, Short.MAX_VALUE))
                        .addContainerGap())))
        );

        jPanel3Layout.linkSize(new java.awt.Component[] {gridpatternbutton, hrowpatternbutton, patternhgapslider, patternvgapslider, vrowpatternbutton}, org.jdesktop.layout.GroupLayout.HORIZONTAL);

        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .add(patternmodebutton)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(gridpatternbutton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 52, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(hrowpatternbutton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 52, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(vrowpatternbutton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 53, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(11, 11, 11)
                .add(jLabel12)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(patternhgapslider, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(18, 18, 18)
                .add(patternvgapslider, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jPanel3Layout.linkSize(new java.awt.Component[] {gridpatternbutton, hrowpatternbutton, vrowpatternbutton}, org.jdesktop.layout.GroupLayout.VERTICAL);

        // The general horizontal and vertical gap sliders run from 0 to 250 and start at 50. They
        // stay enabled in both placement modes.
        hgapslider.setMajorTickSpacing(50);
        hgapslider.setMaximum(250);
        hgapslider.setPaintLabels(true);
        hgapslider.setPaintTicks(true);
        hgapslider.setToolTipText(resourceMap.getString("hgapslider.toolTipText"));
        hgapslider.setValue(50);
        hgapslider.setName("hgapslider");
        hgapslider.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                hgapChanged(evt);
            }
        });

        vgapslider.setMajorTickSpacing(50);
        vgapslider.setMaximum(250);
        vgapslider.setPaintLabels(true);
        vgapslider.setPaintTicks(true);
        vgapslider.setToolTipText(resourceMap.getString("vgapslider.toolTipText"));
        vgapslider.setValue(50);
        vgapslider.setName("vgapslider");
        vgapslider.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                vgapChanged(evt);
            }
        });

        org.jdesktop.layout.GroupLayout placementpanelLayout = new org.jdesktop.layout.GroupLayout(placementpanel);
        placementpanel.setLayout(placementpanelLayout);
        placementpanelLayout.setHorizontalGroup(
            placementpanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(placementpanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(placementpanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jLabel8)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, vgapslider, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 195, Short.MAX_VALUE)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(hgapslider, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 195, Short.MAX_VALUE)
                    .add(jPanel3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 195, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );
        placementpanelLayout.setVerticalGroup(
            placementpanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(placementpanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel8)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(hgapslider, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(vgapslider, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(18, 18, 18)
                .add(jPanel2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(jPanel3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(45, Short.MAX_VALUE))
        );
        tabpanel.addTab(resourceMap.getString("placementpanel.TabConstraints.tabTitle"), placementpanel);

        lightpanel.setName("lightpanel");

        // The light direction runs from 0 to 360 degrees and starts at 330. The constructor
        // replaces the numeric labels with compass letters at each 90-degree tick.
        lightingslider.setMajorTickSpacing(90);
        lightingslider.setMaximum(360);
        lightingslider.setMinimum(0);
        lightingslider.setMinorTickSpacing(45);
        lightingslider.setPaintLabels(true);
        lightingslider.setPaintTicks(true);
        lightingslider.setValue(330);
        lightingslider.setName("lightingslider");
        lightingslider.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                angleChanged(evt);
            }
        });

        jLabel9.setText(resourceMap.getString("jLabel9.text"));
        jLabel9.setName("jLabel9");

        // Sun height runs from 0 to 90 and starts at 30. Like all the Lighting-tab sliders, it
        // routes to lightingChanged and so rebuilds the brightness map.
        sunheightslider.setMajorTickSpacing(30);
        sunheightslider.setMaximum(90);
        sunheightslider.setMinimum(0);
        sunheightslider.setMinorTickSpacing(15);
        sunheightslider.setPaintLabels(true);
        sunheightslider.setPaintTicks(true);
        sunheightslider.setValue(30);
        sunheightslider.setName("sunheightslider");
        sunheightslider.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                sunHeightChanged(evt);
            }
        });

        contrastslider.setMajorTickSpacing(25);
        contrastslider.setMaximum(100);
        contrastslider.setMinimum(0);
        contrastslider.setPaintLabels(true);
        contrastslider.setPaintTicks(true);
        contrastslider.setValue(25);
        contrastslider.setName("contrastslider");
        contrastslider.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                contrastChanged(evt);
            }
        });

        jLabel7.setText(resourceMap.getString("jLabel7.text"));
        jLabel7.setName("jLabel7");

        jLabel6.setText(resourceMap.getString("jLabel6.text"));
        jLabel6.setName("jLabel6");

        jLabel13.setText(resourceMap.getString("jLabel13.text"));
        jLabel13.setName("jLabel13");

        // The shine and material sliders keep JSlider's default range of 0 to 100. The constructor
        // later labels only the ends of the material slider.
        shineamountslider.setMajorTickSpacing(25);
        shineamountslider.setPaintLabels(true);
        shineamountslider.setPaintTicks(true);
        shineamountslider.setValue(100);
        shineamountslider.setName("shineamountslider");
        shineamountslider.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                shineChanged(evt);
            }
        });

        jLabel14.setText(resourceMap.getString("jLabel14.text"));
        jLabel14.setName("jLabel14");

        materialslider.setMajorTickSpacing(25);
        materialslider.setPaintLabels(true);
        materialslider.setPaintTicks(true);
        materialslider.setValue(75);
        materialslider.setName("materialslider");
        materialslider.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                materialChanged(evt);
            }
        });

        org.jdesktop.layout.GroupLayout lightpanelLayout = new org.jdesktop.layout.GroupLayout(lightpanel);
        lightpanel.setLayout(lightpanelLayout);
        lightpanelLayout.setHorizontalGroup(
            lightpanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(lightpanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(lightpanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(lightpanelLayout.createSequentialGroup()
                        .add(lightpanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(jLabel7)
                            .add(jLabel9)
                            .add(jLabel6))
                        .addContainerGap(103, Short.MAX_VALUE))
                    .add(lightpanelLayout.createSequentialGroup()
                        .add(jLabel13)
                        .add(175, 175, 175))
                    .add(lightpanelLayout.createSequentialGroup()
                        .add(shineamountslider, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 195, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addContainerGap())
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, lightpanelLayout.createSequentialGroup()
                        .add(contrastslider, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 195, Short.MAX_VALUE)
                        .addContainerGap())
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, lightpanelLayout.createSequentialGroup()
                        .add(lightingslider, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 190, Short.MAX_VALUE)
                        .add(15, 15, 15))
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, lightpanelLayout.createSequentialGroup()
                        .add(sunheightslider, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 195, Short.MAX_VALUE)
                        .addContainerGap())
                    .add(lightpanelLayout.createSequentialGroup()
                        .add(jLabel14)
                        .addContainerGap())
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, lightpanelLayout.createSequentialGroup()
                        .add(materialslider, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 195, Short.MAX_VALUE)
                        .addContainerGap()))
        ));
        lightpanelLayout.setVerticalGroup(
            lightpanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(lightpanelLayout.createSequentialGroup()
                .add(39, 39, 39)
                .add(jLabel7)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(lightingslider, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(18, 18, 18)
                .add(jLabel9)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(sunheightslider, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(18, 18, 18)
                .add(jLabel6)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(contrastslider, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(18, 18, 18)
                .add(jLabel13)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(shineamountslider, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(18, 18, 18)
                .add(jLabel14)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(materialslider, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        tabpanel.addTab(resourceMap.getString("lightpanel.TabConstraints.tabTitle"), lightpanel);

        gopanel.setName("gopanel");

        jLabel3.setText(resourceMap.getString("jLabel3.text"));
        jLabel3.setName("jLabel3");

        postfixfield.setText(resourceMap.getString("postfixfield.text"));
        postfixfield.setToolTipText(resourceMap.getString("postfixfield.toolTipText"));
        postfixfield.setName("postfixfield");

        jLabel10.setText(resourceMap.getString("jLabel10.text"));
        jLabel10.setName("jLabel10");

        jScrollPane3.setName("jScrollPane3");

        // Single selection matters because show() and startPressed read one selected index. Each
        // finished selection change re-renders the preview through fileSelected.
        filelist.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        filelist.setToolTipText(resourceMap.getString("filelist.toolTipText"));
        filelist.setName("filelist");
        filelist.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
            public void valueChanged(javax.swing.event.ListSelectionEvent evt) {
                fileSelected(evt);
            }
        });
        jScrollPane3.setViewportView(filelist);

        // Starts disabled and is enabled only by loadInputDir once a directory yields at least one
        // image. Its label switches between START, STOP and SAVE CURRENT depending on mode and
        // state.
        startbutton.setText(resourceMap.getString("startbutton.text"));
        startbutton.setEnabled(false);
        startbutton.setName("startbutton");
        startbutton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                startPressed(evt);
            }
        });

        clearlogbutton.setText(resourceMap.getString("clearlogbutton.text"));
        clearlogbutton.setName("clearlogbutton");
        clearlogbutton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                clearMessagesPressed(evt);
            }
        });

        // Batch and single-file modes are exclusive through batchgroup. Their handlers only
        // relabel the start button, and startPressed reads the selection when the button is
        // pressed.
        batchgroup.add(batchmodebutton);
        batchmodebutton.setSelected(true);
        batchmodebutton.setText(resourceMap.getString("batchmodebutton.text"));
        batchmodebutton.setToolTipText(resourceMap.getString("batchmodebutton.toolTipText"));
        batchmodebutton.setName("batchmodebutton");
        batchmodebutton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                batchSelected(evt);
            }
        });

        batchgroup.add(singlefilemodebutton);
        singlefilemodebutton.setText(resourceMap.getString("singlefilemodebutton.text"));
        singlefilemodebutton.setToolTipText(resourceMap.getString("singlefilemodebutton.toolTipText"));
        singlefilemodebutton.setName("singlefilemodebutton");
        singlefilemodebutton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                singleModeSelected(evt);
            }
        });

        org.jdesktop.layout.GroupLayout gopanelLayout = new org.jdesktop.layout.GroupLayout(gopanel);
        gopanel.setLayout(gopanelLayout);
        gopanelLayout.setHorizontalGroup(
            gopanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(gopanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(gopanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(gopanelLayout.createSequentialGroup()
                        .add(jScrollPane3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 195, Short.MAX_VALUE)
                        .addContainerGap())
                    .add(gopanelLayout.createSequentialGroup()
                        .add(singlefilemodebutton)
                        .addContainerGap())
                    .add(gopanelLayout.createSequentialGroup()
                        .add(batchmodebutton)
                        .addContainerGap())
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, gopanelLayout.createSequentialGroup()
                        .add(clearlogbutton)
                        .addContainerGap(100, Short.MAX_VALUE))
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, gopanelLayout.createSequentialGroup()
                        .add(jLabel3)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(postfixfield, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 102, Short.MAX_VALUE)
                        .add(14, 14, 14))
                    .add(gopanelLayout.createSequentialGroup()
                        .add(startbutton, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 191, Short.MAX_VALUE)
                        .add(14, 14, 14))
                    .add(gopanelLayout.createSequentialGroup()
                        .add(jLabel10)
                        .addContainerGap(180, Short.MAX_VALUE)))
        ));
        gopanelLayout.setVerticalGroup(
            gopanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(gopanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(batchmodebutton)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(singlefilemodebutton)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(startbutton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 46, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(32, 32, 32)
                .add(gopanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel3)
                    .add(postfixfield, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jLabel10)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jScrollPane3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 418, Short.MAX_VALUE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(clearlogbutton)
                .addContainerGap())
        );
        tabpanel.addTab(resourceMap.getString("gopanel.TabConstraints.tabTitle"), gopanel);

        miscspanel.setName("miscspanel");

        loadsettingsbutton.setText(resourceMap.getString("loadsettingsbutton.text"));
        loadsettingsbutton.setToolTipText(resourceMap.getString("loadsettingsbutton.toolTipText"));
        loadsettingsbutton.setName("loadsettingsbutton");
        loadsettingsbutton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                loadSettingsPressed(evt);
            }
        });

        savesettingsbutton1.setText(resourceMap.getString("savesettingsbutton1.text"));
        savesettingsbutton1.setToolTipText(resourceMap.getString("savesettingsbutton1.toolTipText"));
        savesettingsbutton1.setName("savesettingsbutton1");
        savesettingsbutton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                saveSettingsPressed(evt);
            }
        });

        jPanel4.setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString("jPanel4.border.title")));
        jPanel4.setName("jPanel4");

        wmarktitlelabel.setText(resourceMap.getString("wmarktitlelabel.text"));
        wmarktitlelabel.setName("wmarktitlelabel");

        jLabel16.setText(resourceMap.getString("jLabel16.text"));
        jLabel16.setName("jLabel16");

        org.jdesktop.layout.GroupLayout jPanel4Layout = new org.jdesktop.layout.GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(wmarktitlelabel)
                    .add(jLabel16))
                .addContainerGap(42, Short.MAX_VALUE))
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .add(wmarktitlelabel)
                .add(18, 18, 18)
                .add(jLabel16)
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        licensebutton.setText(resourceMap.getString("licensebutton.text"));
        licensebutton.setName("licensebutton");
        licensebutton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                licensePressed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout miscspanelLayout = new org.jdesktop.layout.GroupLayout(miscspanel);
        miscspanel.setLayout(miscspanelLayout);
        miscspanelLayout.setHorizontalGroup(
            miscspanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(miscspanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(miscspanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel4, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(miscspanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.CENTER)
                        .add(loadsettingsbutton)
                        .add(savesettingsbutton1))
                    .add(licensebutton))
                .addContainerGap())
        );
        miscspanelLayout.setVerticalGroup(
            miscspanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(miscspanelLayout.createSequentialGroup()
                .add(39, 39, 39)
                .add(loadsettingsbutton)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(savesettingsbutton1)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(jPanel4, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(licensebutton)
                .addContainerGap(325, Short.MAX_VALUE))
        );
        tabpanel.addTab(resourceMap.getString("miscspanel.TabConstraints.tabTitle"), miscspanel);

        jLabel1.setText(resourceMap.getString("jLabel1.text"));
        jLabel1.setName("jLabel1");

        // A JTextField fires its action listener when Enter is pressed, so typing a path and
        // pressing Enter loads that directory through inputDirFilled.
        inputdirfield.setToolTipText(resourceMap.getString("inputdirfield.toolTipText"));
        inputdirfield.setName("inputdirfield");
        inputdirfield.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                inputDirFilled(evt);
            }
        });

        browseinputbutton.setText(resourceMap.getString("browseinputbutton.text"));
        browseinputbutton.setName("browseinputbutton");
        browseinputbutton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                browseInputPressed(evt);
            }
        });

        jLabel2.setText(resourceMap.getString("jLabel2.text"));
        jLabel2.setName("jLabel2");

        // The output field has no listener. writeImage reads its text each time it saves a file.
        outputdirfield.setText(resourceMap.getString("outputdirfield.text"));
        outputdirfield.setToolTipText(resourceMap.getString("outputdirfield.toolTipText"));
        outputdirfield.setName("outputdirfield");

        browseoutputbutton.setText(resourceMap.getString("browseoutputbutton.text"));
        browseoutputbutton.setName("browseoutputbutton");
        browseoutputbutton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                browseOutputPressed(evt);
            }
        });

        imgscrollpane.setBackground(resourceMap.getColor("imgscrollpane.background"));
        imgscrollpane.setName("imgscrollpane");

        imglabel.setBackground(resourceMap.getColor("imglabel.background"));
        imglabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        imglabel.setIcon(resourceMap.getIcon("imglabel.icon"));
        imglabel.setText(resourceMap.getString("imglabel.text"));
        imglabel.setName("imglabel");
        imglabel.setOpaque(true);
        imgscrollpane.setViewportView(imglabel);

        jScrollPane2.setName("jScrollPane2");

        messagearea.setColumns(20);
        messagearea.setFont(resourceMap.getFont("messagearea.font"));
        messagearea.setRows(5);
        messagearea.setName("messagearea");
        jScrollPane2.setViewportView(messagearea);

        jLabel11.setText(resourceMap.getString("jLabel11.text"));
        jLabel11.setName("jLabel11");

        // Index 0 shows the render at true size and index 1 fits it to the viewport; showScaled
        // branches on these indices. Fit screen is the default.
        zoomlist.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "True size", "Fit screen" }));
        zoomlist.setSelectedIndex(1);
        zoomlist.setName("zoomlist");
        zoomlist.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                zoomSelected(evt);
            }
        });

        org.jdesktop.layout.GroupLayout mainpanelLayout = new org.jdesktop.layout.GroupLayout(mainpanel);
        mainpanel.setLayout(mainpanelLayout);
        mainpanelLayout.setHorizontalGroup(
            mainpanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(mainpanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(tabpanel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 220, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(mainpanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(mainpanelLayout.createSequentialGroup()
                        .add(mainpanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(jLabel1)
                            .add(jLabel2))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(mainpanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                            .add(outputdirfield)
                            .add(inputdirfield, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 291, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(mainpanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                            .add(browseinputbutton)
                            .add(browseoutputbutton))
                        .add(18, 18, 18)
                        .add(jLabel11)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(zoomlist, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 84, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(jScrollPane2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 821, Short.MAX_VALUE)
                    .add(imgscrollpane, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 821, Short.MAX_VALUE))
                .addContainerGap())
        );

        mainpanelLayout.linkSize(new java.awt.Component[] {inputdirfield, outputdirfield}, org.jdesktop.layout.GroupLayout.HORIZONTAL);

        mainpanelLayout.setVerticalGroup(
            mainpanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, mainpanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(mainpanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                    .add(tabpanel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 685, Short.MAX_VALUE)
                    .add(mainpanelLayout.createSequentialGroup()
                        .add(mainpanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                            .add(jLabel1)
                            .add(browseinputbutton)
                            .add(inputdirfield, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(jLabel11)
                            .add(zoomlist, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(mainpanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                            .add(jLabel2)
                            .add(browseoutputbutton)
                            .add(outputdirfield, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                        .add(13, 13, 13)
                        .add(imgscrollpane, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 493, Short.MAX_VALUE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jScrollPane2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 121, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );

        // FrameView places this panel as the frame's content. All of the layout above only takes
        // effect through this call.
        setComponent(mainpanel);
    }

    /**
     * Loads an image resource by key and redraws it into a TYPE_INT_RGB buffer, which drops any
     * alpha channel. Any exception, including a missing resource that leaves the icon null, is
     * swallowed and null is returned, and init() checks for that null.
     */
    private BufferedImage loadImageResource(String name) {
        BufferedImage bimage=null;
        try {
            org.jdesktop.application.ResourceMap rmap=getResourceMap();
            ImageIcon ii=rmap.getImageIcon(name);
            Image img=ii.getImage();
            // getWidth(null) and getHeight(null) are trusted to be loaded here. ImageIcon waits
            // for loading, so the sizes are known by this point.
            bimage=new BufferedImage(img.getWidth(null), img.getHeight(null),
                    BufferedImage.TYPE_INT_RGB);
            Graphics g=bimage.createGraphics();
            g.drawImage(img, 0, 0, null);
            g.dispose();
        } catch (Exception e){
        }
        return bimage;
    }

    /**
     * Runs initComponents, then the settings that need the finished widgets, then the licence
     * check. It does not create the processor, so the caller must invoke init() afterwards before
     * any handler that uses it can run.
     */
    public View(SingleFrameApplication app, Properties preferences) {
        super(app);

        initComponents();

        // Overrides the resource text with HTML so that the title is bold and the version sits on
        // a second line.
        wmarktitlelabel.setText("<html><b>WMark 3D</b><br>Version: "+version+"</html>");
        org.jdesktop.application.ResourceMap resourceMap=getResourceMap();
        getFrame().setIconImage(resourceMap.getImageIcon("application.icon").getImage());
        // The label keys must match slider values. Both 0 and 360 read N because the direction
        // wraps around the full circle.
        Hashtable<Integer, JLabel> directions=new Hashtable<Integer, JLabel>();
        directions.put(0, new JLabel("N"));
        directions.put(90, new JLabel("E"));
        directions.put(180, new JLabel("S"));
        directions.put(270, new JLabel("W"));
        directions.put(360, new JLabel("N"));
        lightingslider.setLabelTable(directions);

        // Only the two ends of the material slider get words, so the intermediate ticks stay
        // unlabeled.
        Hashtable<Integer, JLabel> materials=new Hashtable<Integer, JLabel>();
        materials.put(0, new JLabel("matte"));
        materials.put(100, new JLabel("shiny"));
        materialslider.setLabelTable(materials);


        // A missing key means the agreement has never been recorded, and only then is the dialog
        // shown on start-up.
        String agreed = preferences.getProperty(KEY_AGREEMENT);
        if (agreed == null) {
            JFrame mainframe = getFrame();
            AgreementView av = new AgreementView(mainframe);
            av.setLocationRelativeTo(mainframe);
            av.setVisible(true);
        }
        // Stored unconditionally after the check, so the dialog appears on the first start only.
        // App.savePreferences is called straight away to persist the key.
        preferences.setProperty(KEY_AGREEMENT, "accepted");
        App.savePreferences();
    }

    /**
     * Second stage of start-up. It creates the processor with this view, prints the usage hints,
     * then processes the bundled watermark and renders the bundled sample image. The order
     * matters: processWaterMark and showDefault both call the processor, so it must exist first.
     */
    public void init(){
        processor=new ImageProcessor(this);
        running=false;
        log("   *** Start by loading input images to the 'Input directory' field ...");
        log("   ... and loading a watermark at 'Watermark / Load Watermark', ...");
        log("   ... or loading a previously saved configuration at 'Misc / Load Settings ***");
        log("   *** See the tool tip of the controls for help! ***");
        // If the resource is missing, no elevation map is made at start-up and the watermark
        // preview label keeps its resource text.
        defaultwm=loadImageResource("default.watermark");
        if (defaultwm!=null) processWaterMark(defaultwm);
        defaultimage=loadImageResource("default.image");
        showDefault();
    }


    /**
     * Asks for a PNG through Utils.loadFile. Cancelling returns null, and the current watermark
     * then stays in place.
     */
    private void loadWaterMarkPressed(ActionEvent evt) {
        File f=Utils.loadFile("Select watermark image", "Image files", "png");
        if(f==null)return;
        loadWaterMark(f.getAbsolutePath());
    }

    /**
     * Reads the image at the given path and, on success, records the path and processes it. The
     * current watermark and wmpath are left untouched on failure.
     */
    private void loadWaterMark(String path){
        BufferedImage wm=null;
        try{
            wm=ImageIO.read(new File(path));
            // ImageIO.read returns null instead of throwing when no installed reader recognises
            // the file, so both failure paths log the same message.
            if (wm==null){
                log("*** Error loading watermark");
                return;
            }            
        }catch (Exception e){
            log("*** Error loading watermark");
            log(e.getMessage()+"\n");
            return;
        }
        // wmpath is set before processWaterMark because that method logs it as the name being
        // processed.
        wmpath=path;
        processWaterMark(wm);
    }

    /**
     * Rebuilds the processor's elevation map from the watermark, puts a thumbnail into
     * wmimagelabel and re-renders the preview. It shows the wait cursor for the duration and
     * restores the default cursor at the end.
     */
    private void processWaterMark(BufferedImage wm){   
        mainpanel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        log("Generating elevation map for "+wmpath+" ...");
        // This runs on the event thread, so the log line would otherwise only be painted after the
        // long distance-map computation. Forcing the paint makes it visible while the work is
        // underway.
        messagearea.paintImmediately(messagearea.getBounds());
        processor.makeDistanceMap(wm);
        log("Done");
        // The uniform scale is the smaller of the two fit ratios. For example, a 195×141 label and
        // a 390×100 watermark give scalex 0.5 and scaley 1.41, so the scale is 0.5 and the
        // thumbnail is 195×50.
        double scalex=(double)wmimagelabel.getWidth()/(double)wm.getWidth();
        double scaley=(double)wmimagelabel.getHeight()/(double)wm.getHeight();
        double scale=Math.min(scalex, scaley);
        AffineTransformOp atop=new AffineTransformOp(AffineTransform.getScaleInstance((
                float)scale, (float)scale), AffineTransformOp.TYPE_BILINEAR);
        BufferedImage scaledwm=atop.filter(wm, null);
        wmimagelabel.setIcon(new ImageIcon(scaledwm));
        wmimagelabel.repaint();
        mainpanel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        // This is the no-argument show() of this class. It re-renders the selected file, or the
        // default image, with the new watermark.
        show();
    }

    /**
     * Choosing a directory fills the field first, because show(int) builds file paths from the
     * field's text rather than from this File.
     */
    private void browseInputPressed(ActionEvent evt) {
        File f=Utils.loadDirectory("Select directory of original images");
        if (f==null)return;
        inputdirfield.setText(f.getAbsolutePath());
        loadInputDir(f.getAbsolutePath());
    }

    /**
     * Lists the files in the directory and keeps those whose lower-cased names end in ".png" or
     * "jpg". It then selects and renders the first of them and enables the start button.
     */
    private void loadInputDir(String path){
        File f=new File(path);
        Vector<String> names=new Vector<String>();
        String []files=f.list();
        // File.list returns null when the path is not a readable directory, and the current file
        // list is then kept as it was.
        if (files==null)return;
        for (String file:files){
            String lowername=file.toLowerCase();
            if (lowername.endsWith(".png")||lowername.endsWith("jpg")) names.add(file);
        }
        // Replaces the list contents even when no names matched. In that case the list becomes
        // empty while the start button keeps its previous enabled state.
        filelist.setListData(names);
        if (names.size()>0){
            filelist.setSelectedIndex(0);
            show(0);
            startbutton.setEnabled(true);
        }
    }

    /**
     * Renders the file at the given list index, resolved against the current text of the input
     * field. The processor returns the finished full-size image, which becomes mainimage before it
     * is displayed.
     */
    private void show (int imgindex){
        String name=(String)filelist.getModel().getElementAt(imgindex);
        File f=new File(inputdirfield.getText(), name);
        // If the field was edited after listing, the name may no longer resolve to a file. The
        // preview is then left unchanged without any message.
        if (!f.exists())return;
        mainpanel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        mainimage=processor.process(f);
        showScaled();
        mainpanel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Renders the bundled sample when no file is selected. Each call passes a fresh RGB copy to
     * processor.process, so defaultimage itself is never passed to it and can be rendered again
     * with new settings.
     */
    private void showDefault(){
        if (defaultimage==null)return;
        mainpanel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        BufferedImage copy=new BufferedImage(defaultimage.getWidth(null),
                defaultimage.getHeight(null), BufferedImage.TYPE_INT_RGB);
        Graphics g=copy.createGraphics();
        g.drawImage(defaultimage, 0, 0, null);
        g.dispose();
        mainimage=processor.process(copy);
        showScaled();
        mainpanel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Displays mainimage either at its own size or scaled to fit the scroll pane. Only the
     * displayed icon is scaled; mainimage keeps full size, so saving is unaffected by the zoom.
     */
    private void showScaled(){
        if (mainimage==null)return;
        // At true size the scroll pane provides scrollbars when the image is larger than the view.
        if (zoomlist.getSelectedIndex()==0){
            ImageIcon icon=new ImageIcon(mainimage);
            imglabel.setIcon(icon);
        }else{
            // Five pixels come off the viewport before the fit ratios are taken. For example, an
            // 821×493 pane and a 1600×1200 image give 816/1600 = 0.51 and 488/1200 ≈ 0.407, so the
            // scale is 0.407 and the display is about 651×488.
            double scalex=(double)(imgscrollpane.getWidth()-5)/(double)mainimage.getWidth();
            double scaley=(double)(imgscrollpane.getHeight()-5)/(double)mainimage.getHeight();
            double scale=Math.min(scalex, scaley);
            AffineTransformOp atop=new AffineTransformOp(AffineTransform.getScaleInstance((
                    float)scale, (float)scale), AffineTransformOp.TYPE_BILINEAR);
            BufferedImage scaled=atop.filter(mainimage, null);
            ImageIcon icon=new ImageIcon(scaled);
            imglabel.setIcon(icon);
        }
        imglabel.repaint();
    }

    /**
     * The common re-render entry point for every handler. Index -1 means nothing is selected, and
     * the bundled sample is shown instead.
     */
    private void show(){
        int idx=filelist.getSelectedIndex();
        if (idx==-1)showDefault();
        else show(idx);
    }

    /**
     * Public hook that takes a finished image for a given source file. It makes the image current,
     * displays it and saves it under the output name derived from that file.
     */
    public void imageReady(BufferedImage img, File f){
        mainimage=img;
        showScaled();
        writeImage(f);   
    }

    /**
     * Builds the output name from the source name, the trimmed postfix and the original extension,
     * and writes mainimage into the output directory. Any exception becomes a single log line.
     */
    private void writeImage(File f){
        String fname=f.getName();
        // For example, "photo.JPG" with postfix "_wm" gives name "photo" and ext ".JPG", so the
        // output is "photo_wm.JPG" written as type "jpg". A name without a dot keeps its whole
        // name and has an empty extension.
        int pos=fname.lastIndexOf(".");
        String name=pos==-1?fname:fname.substring(0, pos);
        String ext="";
        if (pos!=-1)ext=fname.substring(pos);
        String newname=name+postfixfield.getText().trim()+ext;
        File newf=new File(outputdirfield.getText(), newname);
        
        try{
            String type="";
            // The writer format comes from a case-insensitive substring test on the extension, so
            // ".PNG" maps to "png" and ".jpg" maps to "jpg".
            if (ext.toLowerCase().contains("png"))type="png";
            if (ext.toLowerCase().contains("jpg"))type="jpg";
            ImageIO.write(mainimage, type, newf);
            log(newname+" saved to "+newf.getParent());
        }catch (Exception e){log("*** Error writing "+newname);}
    }

    /**
     * Public hook for the end of a batch. It restores the cursor, the button label and the
     * controls, and clears running so that the next press starts a new run.
     */
    public void processingReady(){
        mainpanel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        startbutton.setText("START");
        logWithTime(" --- Batch processing done.");
        enableGoFields(true);
        running=false;
    }

    private void browseOutputPressed(ActionEvent evt) {
        File f=Utils.loadDirectory("Select directory of output images");
        if (f==null)return;
        outputdirfield.setText(f.getAbsolutePath());
    }

    /**
     * Enables or disables every input that could change settings during a batch, including all
     * five tabs by index.
     */
    private void enableGoFields(boolean on){
        batchmodebutton.setEnabled(on);
        singlefilemodebutton.setEnabled(on);
        postfixfield.setEnabled(on);
        filelist.setEnabled(on);
        inputdirfield.setEnabled(on);
        outputdirfield.setEnabled(on);
        browseinputbutton.setEnabled(on);
        browseoutputbutton.setEnabled(on);
        // Indices 0 to 4 match the addTab order in initComponents: Watermark, Placement, Lighting,
        // Go and Misc.
        tabpanel.setEnabledAt(0, on);
        tabpanel.setEnabledAt(1, on);
        tabpanel.setEnabledAt(2, on);
        tabpanel.setEnabledAt(3, on);
        tabpanel.setEnabledAt(4, on);
        // the tab holding the start/stop button always stays usable
        tabpanel.setEnabledAt(3, true);
    }

    /**
     * Its meaning depends on mode and state. In single-file mode it saves the current render. In
     * batch mode it starts a run when idle and cancels the run when running.
     */
    private void startPressed(ActionEvent evt) {
        // Nothing can be saved or started before a first render exists.
        if (mainimage==null)return;
        // The confirmation appears only when both directory fields hold the same text and the
        // postfix is blank, which is the case where outputs would replace inputs. Choosing No
        // aborts; any other answer continues.
        if (inputdirfield.getText().equals(outputdirfield.getText())&&
                postfixfield.getText().trim().length()==0&&
                JOptionPane.showConfirmDialog(null, "Input and output directories are the same\nand no postfix specified, this will overwrite the input files.\nAre you sure this is what you want?",
                "Confirm overwite", JOptionPane.YES_NO_OPTION)==JOptionPane.NO_OPTION)
            return;
        // Single-file mode writes the image already rendered for the selected entry, so it saves
        // exactly what the preview shows.
        if (singlefilemodebutton.isSelected()){
            int i=filelist.getSelectedIndex();
            if(i==-1)return;
            String name=(String)filelist.getModel().getElementAt(i);
            File f=new File(inputdirfield.getText(), name);
            writeImage(f);
            return;
        }
        if (!running){
            // The whole panel shows the wait cursor, but the start button and zoom list keep the
            // normal cursor, since they stay usable during the run.
            mainpanel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            startbutton.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            zoomlist.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            startbutton.setText("STOP");
            enableGoFields(false);
            running=true;
            if (batchmodebutton.isSelected())logWithTime(" --- Batch processing started.");            
            processor.start();
        }else{
            // Cancelling restores the controls before telling the processor to stop, and logs the
            // cancel time.
            running=false;
            mainpanel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            startbutton.setText("START");
            enableGoFields(true);
            processor.stop();
            logWithTime(" --- Canceled.");
        }
    }

    /**
     * Reads a .set file and pushes every value into the widgets, then reloads the watermark and
     * the input directory. Every key must be present: a missing numeric key makes Integer.parseInt
     * throw partway through, and a missing flag key makes equals fail on null, with the widgets
     * set so far keeping their new values.
     */
    private void loadSettingsPressed(ActionEvent evt) {
        File f=Utils.loadFile("Load watermark settings", "Settings files", "set");
        if (f==null)return;
        Properties p=new Properties();
        try (FileInputStream in=new FileInputStream(f)){
            p.load(in);
        }catch (Exception e){
            log("*** Error loading settings:");
            log(e.getMessage());
            return;
        }
        // The directory and postfix fields are only filled here. The input directory is listed at
        // the very end, after the watermark is loaded.
        inputdirfield.setText(p.getProperty(KEY_INPUTDIR));
        outputdirfield.setText(p.getProperty(KEY_OUTPUTDIR));
        postfixfield.setText(p.getProperty(KEY_POSTFIX));
        // These setters fire the controls' listeners. A slider whose value actually changes
        // triggers its recompute-and-render handler, and a new zoom index triggers a rescale, so a
        // load can render several times.
        zoomlist.setSelectedIndex(Integer.parseInt(p.getProperty(KEY_ZOOM)));
        contrastslider.setValue(Integer.parseInt(p.getProperty(KEY_CONTRAST)));
        elevationslider.setValue(Integer.parseInt(p.getProperty(KEY_ELEVATION)));
        hgapslider.setValue(Integer.parseInt(p.getProperty(KEY_HGAP)));
        vgapslider.setValue(Integer.parseInt(p.getProperty(KEY_VGAP)));
        patternhgapslider.setValue(Integer.parseInt(p.getProperty(KEY_PATTERNHGAP)));
        patternvgapslider.setValue(Integer.parseInt(p.getProperty(KEY_PATTERNVGAP)));
        lightingslider.setValue(Integer.parseInt(p.getProperty(KEY_LIGHTINGDIR)));
        sunheightslider.setValue(Integer.parseInt(p.getProperty(KEY_SUNHEIGHT)));
        shineamountslider.setValue(Integer.parseInt(p.getProperty(KEY_SHINE)));
        materialslider.setValue(Integer.parseInt(p.getProperty(KEY_MATERIAL)));
        slopeslider.setValue(Integer.parseInt(p.getProperty(KEY_SLOPEW)));

        // The mode radios are set directly here, which fires no action event, so the start
        // button's label is set as batchSelected and singleModeSelected set it.
        boolean b=p.getProperty(KEY_BATCHMODE).equals("1");
        batchmodebutton.setSelected(b);
        singlefilemodebutton.setSelected(!b);
        if (b) batchSelected(null); else singleModeSelected(null);

        // setSelected fires no action event, so tttChanged is called here to enable the controls
        // of the loaded placement mode.
        b=p.getProperty(KEY_PLACEMENTMODE).equals("1");
        tttmodebutton.setSelected(b);
        patternmodebutton.setSelected(!b);
        tttChanged(b);

        // Each curve button is set from the stored code 1, 2 or 3. Because they share a
        // ButtonGroup, the last one set to true is the one that stays selected.
        String s=p.getProperty(KEY_SLOPECURVE);
        concavebutton.setSelected(s.equals("1"));
        linearbutton.setSelected(s.equals("2"));
        convexbutton.setSelected(s.equals("3"));

        s=p.getProperty(KEY_PATTERNMODE);
        gridpatternbutton.setSelected(s.equals("1"));
        hrowpatternbutton.setSelected(s.equals("2"));
        vrowpatternbutton.setSelected(s.equals("3"));

        // Every stored position flag is applied whether or not the grid is enabled in the loaded
        // placement mode.
        nwbutton.setSelected(p.getProperty(KEY_TTTBUTTON+"1").equals("1"));
        nbutton.setSelected(p.getProperty(KEY_TTTBUTTON+"2").equals("1"));       
        nebutton.setSelected(p.getProperty(KEY_TTTBUTTON+"3").equals("1"));
        wbutton.setSelected(p.getProperty(KEY_TTTBUTTON+"4").equals("1"));
        cbutton.setSelected(p.getProperty(KEY_TTTBUTTON+"5").equals("1"));
        ebutton.setSelected(p.getProperty(KEY_TTTBUTTON+"6").equals("1"));
        swbutton.setSelected(p.getProperty(KEY_TTTBUTTON+"7").equals("1"));
        sbutton.setSelected(p.getProperty(KEY_TTTBUTTON+"8").equals("1"));
        sebutton.setSelected(p.getProperty(KEY_TTTBUTTON+"9").equals("1"));

        // The watermark is loaded before the directory, so the first image of the loaded directory
        // is rendered with the loaded watermark.
        loadWaterMark(p.getProperty(KEY_WATERMARK));
        loadInputDir(inputdirfield.getText());
    }

    /**
     * Writes every setting as a string to a Properties file chosen by the user, using the codes
     * that loadSettingsPressed expects back.
     */
    private void saveSettingsPressed(ActionEvent evt) {
        // The suggested file name and the "set" extension match the filter used by
        // loadSettingsPressed. The last argument is passed through to Utils.saveFile.
        File f=Utils.saveFile("wm3dsettings", "Settings files", "set", true);
        if (f==null)return;
        Properties p=new Properties();
        p.setProperty(KEY_INPUTDIR, inputdirfield.getText());
        p.setProperty(KEY_OUTPUTDIR, outputdirfield.getText());
        p.setProperty(KEY_ZOOM, ""+zoomlist.getSelectedIndex());
        p.setProperty(KEY_POSTFIX, postfixfield.getText());
        p.setProperty(KEY_CONTRAST, ""+contrastslider.getValue());
        p.setProperty(KEY_ELEVATION, ""+elevationslider.getValue());
        p.setProperty(KEY_HGAP, ""+hgapslider.getValue());
        p.setProperty(KEY_VGAP, ""+vgapslider.getValue());
        p.setProperty(KEY_LIGHTINGDIR, ""+lightingslider.getValue());
        p.setProperty(KEY_SUNHEIGHT, ""+sunheightslider.getValue());
        p.setProperty(KEY_SHINE, ""+shineamountslider.getValue());
        p.setProperty(KEY_MATERIAL, ""+materialslider.getValue());
        p.setProperty(KEY_PATTERNHGAP, ""+patternhgapslider.getValue());
        p.setProperty(KEY_PATTERNVGAP, ""+patternvgapslider.getValue());
        p.setProperty(KEY_SLOPEW, ""+slopeslider.getValue());
        // This stores wmpath, not the image, so reloading the settings only works while that path
        // still resolves.
        p.setProperty(KEY_WATERMARK, wmpath);
        p.setProperty(KEY_BATCHMODE, batchmodebutton.isSelected()?"1":"0");
        p.setProperty(KEY_PLACEMENTMODE, tttmodebutton.isSelected()?"1":"0");
        // Code 3 is the fallback, so it covers convex and also the case where no curve button is
        // selected. The pattern code below uses the same fallback for vertical rows.
        String v="3";
        if (concavebutton.isSelected())v="1";
        else if (linearbutton.isSelected()) v="2";
        p.setProperty(KEY_SLOPECURVE, v);
        v="3";
        if (gridpatternbutton.isSelected())v="1";
        else if (hrowpatternbutton.isSelected()) v="2";
        p.setProperty(KEY_PATTERNMODE, v);
        p.setProperty(KEY_TTTBUTTON+"1", nwbutton.isSelected()?"1":"0");
        p.setProperty(KEY_TTTBUTTON+"2", nbutton.isSelected()?"1":"0");
        p.setProperty(KEY_TTTBUTTON+"3", nebutton.isSelected()?"1":"0");
        p.setProperty(KEY_TTTBUTTON+"4", wbutton.isSelected()?"1":"0");
        p.setProperty(KEY_TTTBUTTON+"5", cbutton.isSelected()?"1":"0");
        p.setProperty(KEY_TTTBUTTON+"6", ebutton.isSelected()?"1":"0");
        p.setProperty(KEY_TTTBUTTON+"7", swbutton.isSelected()?"1":"0");
        p.setProperty(KEY_TTTBUTTON+"8", sbutton.isSelected()?"1":"0");       
        p.setProperty(KEY_TTTBUTTON+"9", sebutton.isSelected()?"1":"0");

        // try-with-resources closes the stream on both paths. A failure to open or write is logged
        // with its message, and nothing is retried.
        try (FileOutputStream out=new FileOutputStream(f)){
            p.store(out, "WM 3D settings");
            log("Settings saved to "+f.getAbsolutePath());
        }catch(Exception e){
            log("*** Error saving settings:");
            log(e.getMessage());
        }
    }

    /**
     * A combo box change fires one DESELECTED event for the old item and one SELECTED event for
     * the new item. Ignoring the first one rescales once per change.
     */
    private void zoomSelected(ItemEvent evt) {
        if (evt.getStateChange()==ItemEvent.DESELECTED) return;
        showScaled();
    }

    private void clearMessagesPressed(ActionEvent evt) {
        messagearea.setText("");
    }

    /**
     * For settings that only affect where the watermark is drawn. Nothing is recomputed before the
     * render, and events during a drag are skipped so rendering happens once when the knob is
     * released.
     */
    private void placementChanged(ChangeEvent evt){
        JSlider source=(JSlider)evt.getSource();
        if (!source.getValueIsAdjusting()){
            show();
        }
    }

    /**
     * Handles the shape controls: the processor's Z map is rebuilt before the re-render, and only
     * after the drag ends.
     */
    private void shapeChanged(ChangeEvent evt){
        JSlider source=(JSlider)evt.getSource();
        if (!source.getValueIsAdjusting()){
            processor.makeZMap();
            show();
        }
    }

    /**
     * Handles the lighting controls: the brightness map is rebuilt before the re-render, and only
     * after the drag ends.
     */
    private void lightingChanged(ChangeEvent evt){
        JSlider source=(JSlider)evt.getSource();
        if (!source.getValueIsAdjusting()){
            processor.makeBrightnessMap();
            show();
        }
    }

    /**
     * Elevation and slope width both change the watermark's shape, so they share shapeChanged.
     */
    private void elevationChanged(ChangeEvent evt) {
        shapeChanged(evt);
    }

    private void slopeChanged(ChangeEvent evt) {
        shapeChanged(evt);
    }  

    /**
     * The contrast, angle, sun height, material and shine handlers all forward to lightingChanged.
     */
    private void contrastChanged(ChangeEvent evt) {
        lightingChanged(evt);
    }

    private void angleChanged(ChangeEvent evt) {
        lightingChanged(evt);        
    }

    /**
     * The list fires intermediate events while a selection is changing. Only the final event
     * re-renders.
     */
    private void fileSelected(ListSelectionEvent evt) {
        if(evt.getValueIsAdjusting())return;
        show();
    }

    /**
     * The four gap sliders forward to placementChanged, so they re-render without recomputing any
     * map.
     */
    private void hgapChanged(ChangeEvent evt) {
        placementChanged(evt);
    }

    private void vgapChanged(ChangeEvent evt) {
        placementChanged(evt);
    }

    /**
     * The position toggles and the pattern buttons change only placement, so they re-render
     * directly.
     */
    private void tttPositionChanged(ActionEvent evt) {
        show();
    }

    private void patternModeChanged(ActionEvent evt) {
        show();
    }

    /**
     * The curve buttons fire a single action event with no drag phase, so the Z map is rebuilt
     * right away, just as shapeChanged does after a drag.
     */
    private void slopeCurveChanged(ActionEvent evt) {
        processor.makeZMap();
        show();
    }

    private void patternHGapChanged(ChangeEvent evt) {
        placementChanged(evt);
    }

    private void patternVGapChanged(ChangeEvent evt) {
        placementChanged(evt);
    }

    /**
     * Only the label changes here. startPressed reads the mode from the radio buttons when it is
     * pressed, and loadSettingsPressed calls both mode handlers with null, which they ignore.
     */
    private void batchSelected(ActionEvent evt) {
        startbutton.setText("START");
    }

    private void singleModeSelected(ActionEvent evt) {
        startbutton.setText("SAVE CURRENT");
    }

    private void sunHeightChanged(ChangeEvent evt) {
        lightingChanged(evt);
    }

    /**
     * Loads the directory typed into the field when it exists. A path that does not exist is
     * skipped without a message, and exceptions from the File constructor or the listing are
     * swallowed.
     */
    private void inputDirFilled(ActionEvent evt) {
        File f=null;
        try{
            f=new File(inputdirfield.getText());
            if (f!=null&&f.exists()) loadInputDir(f.getAbsolutePath());
        }catch (Exception e){}
        if (f==null){
            log("Could not load files from "+inputdirfield.getText());
        }
    }

    private void materialChanged(ChangeEvent evt) {
        lightingChanged(evt);
    }

    private void shineChanged(ChangeEvent evt) {
        lightingChanged(evt);
    }

    /**
     * Shows the same agreement dialog as first start, this time through the application's show so
     * that it is placed relative to the main frame.
     */
    private void licensePressed(ActionEvent evt) {
        JFrame mainframe = App.getApplication().getMainFrame();
        AgreementView av = new AgreementView(mainframe);
        av.setLocationRelativeTo(mainframe);
        App.getApplication().show(av);
    }

    /**
     * Appends one line to the message area and moves the caret to the end so the newest line
     * scrolls into view. The appended newline means the text is never empty here, so the position
     * is at least 0.
     */
    public void log(String s){
        messagearea.append(s+"\n");
        messagearea.setCaretPosition(messagearea.getText().length()-1);
    }

    /**
     * Appends the current local time to the message using the pattern yyyy.MM.dd HH:mm:ss. A new
     * formatter is built on each call.
     */
    public void logWithTime(String s){       
        Date now = new Date();
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
        sdf.setTimeZone(TimeZone.getDefault());
        String datestring=sdf.format(now);
        log(s+" (Time: "+datestring+")");
    }

    /**
     * Switches the controls between position-grid mode (true) and pattern mode (false). The nine
     * position toggles are enabled only in the first mode, and the pattern buttons and pattern gap
     * sliders only in the second. The preview is then re-rendered.
     */
    private void tttChanged(boolean ttt){
        nbutton.setEnabled(ttt);
        nebutton.setEnabled(ttt);
        nwbutton.setEnabled(ttt);
        wbutton.setEnabled(ttt);
        sbutton.setEnabled(ttt);
        cbutton.setEnabled(ttt);
        sebutton.setEnabled(ttt);
        swbutton.setEnabled(ttt);
        ebutton.setEnabled(ttt);

        gridpatternbutton.setEnabled(!ttt);
        hrowpatternbutton.setEnabled(!ttt);
        vrowpatternbutton.setEnabled(!ttt);
        patternhgapslider.setEnabled(!ttt);
        patternvgapslider.setEnabled(!ttt);

        show();
    }

    /**
     * Bound by name to the grid-mode radio button through the action map that initComponents looks
     * up.
     */
    @Action
    public void ticTacToeSelected() {
        tttChanged(true);
    }

    /**
     * Bound by name to the pattern-mode radio button. Loading settings does not go through this
     * method; loadSettingsPressed calls tttChanged directly.
     */
    @Action
    public void patternModeSelected() {
        tttChanged(false);
    }

    /**
     * The widget references below are filled only by initComponents. Every method above uses them,
     * so they are null until the constructor has run.
     */
    protected javax.swing.ButtonGroup batchgroup;
    protected javax.swing.JRadioButton batchmodebutton;
    protected javax.swing.JButton browseinputbutton;
    protected javax.swing.JButton browseoutputbutton;
    protected javax.swing.JToggleButton cbutton;
    protected javax.swing.JButton clearlogbutton;
    protected javax.swing.JToggleButton concavebutton;
    protected javax.swing.JSlider contrastslider;
    protected javax.swing.JToggleButton convexbutton;
    protected javax.swing.JToggleButton ebutton;
    protected javax.swing.JSlider elevationslider;
    protected javax.swing.JList filelist;
    protected javax.swing.JPanel gopanel;
    protected javax.swing.JToggleButton gridpatternbutton;
    protected javax.swing.JSlider hgapslider;
    protected javax.swing.JToggleButton hrowpatternbutton;
    protected javax.swing.JLabel imglabel;
    protected javax.swing.JScrollPane imgscrollpane;
    protected javax.swing.JTextField inputdirfield;
    protected javax.swing.JLabel jLabel1;
    protected javax.swing.JLabel jLabel10;
    protected javax.swing.JLabel jLabel11;
    protected javax.swing.JLabel jLabel12;
    protected javax.swing.JLabel jLabel13;
    protected javax.swing.JLabel jLabel14;
    protected javax.swing.JLabel jLabel16;
    protected javax.swing.JLabel jLabel2;
    protected javax.swing.JLabel jLabel3;
    protected javax.swing.JLabel jLabel4;
    protected javax.swing.JLabel jLabel5;
    protected javax.swing.JLabel jLabel6;
    protected javax.swing.JLabel jLabel7;
    protected javax.swing.JLabel jLabel8;
    protected javax.swing.JLabel jLabel9;
    protected javax.swing.JPanel jPanel1;
    protected javax.swing.JPanel jPanel2;
    protected javax.swing.JPanel jPanel3;
    protected javax.swing.JPanel jPanel4;
    protected javax.swing.JScrollPane jScrollPane2;
    protected javax.swing.JScrollPane jScrollPane3;
    protected javax.swing.JButton licensebutton;
    protected javax.swing.JSlider lightingslider;
    protected javax.swing.JPanel lightpanel;
    protected javax.swing.JToggleButton linearbutton;
    protected javax.swing.JButton loadsettingsbutton;
    protected javax.swing.JButton loadwmbutton;
    protected javax.swing.JPanel mainpanel;
    protected javax.swing.JSlider materialslider;
    protected javax.swing.JTextArea messagearea;
    protected javax.swing.JPanel miscspanel;
    protected javax.swing.JToggleButton nbutton;
    protected javax.swing.JToggleButton nebutton;
    protected javax.swing.JToggleButton nwbutton;
    protected javax.swing.JTextField outputdirfield;
    protected javax.swing.JSlider patternhgapslider;
    protected javax.swing.JRadioButton patternmodebutton;
    protected javax.swing.JSlider patternvgapslider;
    protected javax.swing.JPanel placementpanel;
    /**
     * Created and never given any buttons, so it imposes no exclusivity on the position toggles.
     */
    protected javax.swing.ButtonGroup positiongroup;
    protected javax.swing.JTextField postfixfield;
    protected javax.swing.ButtonGroup repeatpatterngroup;
    protected javax.swing.JButton savesettingsbutton1;
    protected javax.swing.JToggleButton sbutton;
    protected javax.swing.JToggleButton sebutton;
    protected javax.swing.JSlider shineamountslider;
    protected javax.swing.JRadioButton singlefilemodebutton;
    protected javax.swing.ButtonGroup singlerepeatgroup;
    protected javax.swing.ButtonGroup slopecurvegroup;
    protected javax.swing.JSlider slopeslider;
    protected javax.swing.JButton startbutton;
    protected javax.swing.JSlider sunheightslider;
    protected javax.swing.JToggleButton swbutton;
    protected javax.swing.JTabbedPane tabpanel;
    protected javax.swing.JRadioButton tttmodebutton;
    protected javax.swing.JSlider vgapslider;
    protected javax.swing.JToggleButton vrowpatternbutton;
    protected javax.swing.JPanel watermarkpanel;
    protected javax.swing.JToggleButton wbutton;
    protected javax.swing.JLabel wmarktitlelabel;
    protected javax.swing.JLabel wmimagelabel;
    protected javax.swing.JComboBox zoomlist;

}
