// Stand-in: plain replacement for the graph library's missing graph object chooser item; holds only the members the existing code calls.
package com.ralrotro.application.swing.graphobjectchooser;

import com.ralrotro.graphicaldrawing.builder.TSObjectBuilder;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JToggleButton;

/**
 * One kind of graph object in a graph object chooser: a toggle button with the object's icon and
 * name, and the builder that creates the object. Choosing it or moving over it is reported to its
 * section.
 */
public class TSGraphObjectChooserItem {

    private final JToggleButton button = new JToggleButton();

    private String name;

    private TSObjectBuilder objectBuilder;

    private TSGraphObjectChooserSection section;

    public TSGraphObjectChooserItem() {
        button.setFocusable(false);
        button.addActionListener(e -> {
            if (section != null) {
                section.itemSelected(this);
            }
        });
        button.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                if (section != null) {
                    section.itemTraversed(TSGraphObjectChooserItem.this);
                }
            }
        });
    }

    /**
     * The button that shows the item.
     */
    public JComponent getComponent() {
        return button;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
        button.setToolTipText(name);
    }

    /**
     * Loads the icon from the given class path resource, relative to this class.
     */
    public void setIconPath(String path) {
        setIconPath(TSGraphObjectChooserItem.class, path);
    }

    /**
     * Loads the icon from the given resource of the given class; without one the name is shown.
     */
    public void setIconPath(Class resourceClass, String path) {
        URL url = path != null && path.length() > 0 ? resourceClass.getResource(path) : null;
        if (url != null) {
            button.setIcon(new ImageIcon(url));
            button.setText(null);
        } else {
            button.setIcon(null);
            button.setText(name);
        }
    }

    public TSObjectBuilder getObjectBuilder() {
        return objectBuilder;
    }

    public void setObjectBuilder(TSObjectBuilder objectBuilder) {
        this.objectBuilder = objectBuilder;
    }

    public void setSection(TSGraphObjectChooserSection section) {
        this.section = section;
    }

    /**
     * Shows whether the item is the chosen one.
     */
    public void setSelected(boolean selected) {
        button.setSelected(selected);
    }
}
