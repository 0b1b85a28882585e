package velvaria;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * File choosers opened over the application's main frame. Each returns the chosen file, or null
 * when the user cancels.
 */
public class Utils {

    /**
     * Shows only files with the given extension, listed under the given description.
     */
    public static File loadFile(String title, String description, String extension){
        JFileChooser fc=new JFileChooser();
        fc.setDialogTitle(title);
        fc.setFileFilter(new FileNameExtensionFilter(description, extension));
        if (fc.showOpenDialog(App.getApplication().getMainFrame())!=JFileChooser.APPROVE_OPTION)return null;
        return fc.getSelectedFile();
    }

    /**
     * Suggests name plus the extension. With confirm set, a file that exists is replaced only
     * after the user answers Yes; any other answer gives null.
     */
    public static File saveFile(String name, String description, String extension, boolean confirm){
        JFrame mainframe=App.getApplication().getMainFrame();
        JFileChooser fc=new JFileChooser();
        fc.setFileFilter(new FileNameExtensionFilter(description, extension));
        fc.setSelectedFile(new File(name+"."+extension));
        if (fc.showSaveDialog(mainframe)!=JFileChooser.APPROVE_OPTION)return null;
        File f=fc.getSelectedFile();
        if (confirm&&f.exists()&&JOptionPane.showConfirmDialog(mainframe, f.getName()+" already exists.\nDo you want to replace it?",
                "Confirm overwrite", JOptionPane.YES_NO_OPTION)!=JOptionPane.YES_OPTION)
            return null;
        return f;
    }

    public static File loadDirectory(String title){
        JFileChooser fc=new JFileChooser();
        fc.setDialogTitle(title);
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        if (fc.showOpenDialog(App.getApplication().getMainFrame())!=JFileChooser.APPROVE_OPTION)return null;
        return fc.getSelectedFile();
    }
}
