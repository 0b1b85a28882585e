/*
 * Shows a modal, always-on-top, fixed-size dialog with a read-only wrapped text, a label and two
 * buttons. All of the visible text, the title and the text area font come from the application's
 * resource map. Accepting sets accepted and disposes the dialog, which lets a caller blocked on
 * showing it continue. Declining, or closing the window without having accepted, ends the whole
 * process.
 */
package velvaria;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

public class AgreementView extends javax.swing.JDialog {

    /**
     * Set only by the accept button. It is package-visible so that code in velvaria can read the
     * outcome after the modal dialog returns, and the close handler checks it before deciding
     * whether to quit.
     */
    boolean accepted = false;

    public AgreementView(java.awt.Frame parent) {
        // Passing true makes the dialog modal, so making it visible blocks the calling thread
        // until dispose() runs.
        super(parent, true);
        initComponents();
    }

    private void initComponents() {
        jScrollPane1 = new JScrollPane();
        resultsarea = new JTextArea();
        acceptbutton = new JButton();
        nobutton = new JButton();
        jLabel1 = new JLabel();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // Values are looked up under keys such as Form.title and acceptbutton.text in the resource
        // map that the framework associates with AgreementView.
        ResourceMap resourceMap = Application.getInstance(App.class).getContext().getResourceMap(AgreementView.class);
        setTitle(resourceMap.getString("Form.title")); // NOI18N
        setAlwaysOnTop(true);
        setName("Form"); // NOI18N
        setResizable(false);
        // Sends a close request from the window control to windowClosing below, which decides
        // whether closing ends the program.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                AgreementView.this.windowClosing(evt);
            }
        });

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        resultsarea.setColumns(20);
        resultsarea.setEditable(false);
        resultsarea.setFont(resourceMap.getFont("resultsarea.font")); // NOI18N
        resultsarea.setLineWrap(true);
        resultsarea.setRows(5);
        resultsarea.setText(resourceMap.getString("resultsarea.text")); // NOI18N
        resultsarea.setWrapStyleWord(true);
        resultsarea.setName("resultsarea"); // NOI18N
        jScrollPane1.setViewportView(resultsarea);

        acceptbutton.setText(resourceMap.getString("acceptbutton.text")); // NOI18N
        acceptbutton.setName("acceptbutton"); // NOI18N
        acceptbutton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                acceptPressed(evt);
            }
        });

        nobutton.setText(resourceMap.getString("nobutton.text")); // NOI18N
        nobutton.setName("nobutton"); // NOI18N
        nobutton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                noPressed(evt);
            }
        });

        jLabel1.setText(resourceMap.getString("jLabel1.text")); // NOI18N
        jLabel1.setName("jLabel1"); // NOI18N

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Horizontally, the text pane has a fixed width of 632 pixels and the two buttons sit side
        // by side below it. Vertically, the pane is fixed at 348 pixels, followed by an 18-pixel
        // gap, the label, and both buttons aligned on their text baseline.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 632, GroupLayout.PREFERRED_SIZE)
                    .addGroup(layout.createSequentialGroup()
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(acceptbutton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(nobutton))
                    .addComponent(jLabel1))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 348, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(jLabel1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(acceptbutton)
                    .addComponent(nobutton))
                .addContainerGap())
        );

        pack();
    }

    private void acceptPressed(ActionEvent evt) {
        // The flag is set before dispose() so that code reading it after the modal call returns
        // sees true.
        accepted = true;
        dispose();
    }

    private void noPressed(ActionEvent evt) {
        // Declining stops the JVM with status 0 rather than only closing the dialog.
        System.exit(0);
    }

    private void windowClosing(WindowEvent evt) {
        // Runs on a close request from the window control, not on dispose(), so closing the dialog
        // before accepting quits the program.
        if (! accepted)
            System.exit(0);
    }

    private JButton acceptbutton;
    private JLabel jLabel1;
    private JScrollPane jScrollPane1;
    private JButton nobutton;
    private JTextArea resultsarea;

}
