/*
 * Builds the Swing settings panel for LDAP or Active Directory login. It covers the connection
 * host, port and base domain, bind credentials or anonymous search, user and group search
 * definitions with live filter previews, and TLS with a CA certificate path. The constructor first
 * runs initialize, which creates the components, attaches the listeners and lays them out. It then
 * runs setValues, which loads each value from the WAVEParametersManager singleton. Checkbox
 * listeners keep dependent fields enabled, cleared or defaulted, and updateLDAPPanel applies the
 * master switch on top of the anonymous, group and TLS boxes. validatePanel returns an empty
 * string or an error message, and buildChangeMap turns the current component state into a map of
 * string values under the same keys that setValues reads.
 */
package com.DORTAFEN.WAVE.application.subclasses.panels;

import com.DORTAFEN.WAVE.application.subclasses.factories.WAVETextFieldFactory;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashMap;

import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Contains a panel to manage the user and group search definitions for Login.
 * This panel is currently used to manage Active Directory and LDAP integration.
 *
 */
public class WAVEParametersSubPanelLogin extends WAVEParametersSubPanelAbstract {

    /** Serial version UID */
    private static final long serialVersionUID = 1L;
    
    /** Default port for LDAP */
    private static final String DEFAULT_LDAP_PORT = "389";

    /** Default port for LDAPS */
    private static final String DEFAULT_LDAP_PORT_TLS = "636";

    /** The LDAP 'member' group attribute */
    public static final String LDAP_MEMBER_ATTRIBUTE = "member";

    /** The LDAP 'memberUid' group attribute */
    public static final String LDAP_MEMBERUID_ATTRIBUTE = "memberUid";

    /** The LDAP 'uniqueMember' group attribute */
    public static final String LDAP_UNIQUE_MEMBER_ATTRIBUTE = "uniqueMember";

    /** Enable user authentication through LDAP. */
    private JCheckBox jCBEnableLDAP = null;

    /** The current LDAP/AD hostname. */
    private JTextField jTFLoginADHostname = null;

    /** The current LDAP/AD port. */
    private JTextField jTFLoginADPort = null;

    /** The current LDAP/AD default domain. */
    private JTextField jTFLoginADDefaultDomain = null;

    /** The current LDAP/AD admin login full qualified (uid=user, t=.., dc=..,dc=..). */
    private JTextField jTFLoginLDAPAdmin = null;

    /** The current LDAP/AD admin login password. */
    private JTextField jTFLoginLDAPAdminPass = null;
    
    /** The enable LDAP group for scope/permission. */
    private JCheckBox jCBUseLDAPgroup = null;

    /** Enable TLS on LDAP/AD connection. */
    private JCheckBox jCBUseLDAPTLS = null;

    /** Path to the TLS CA Certificate file. */
    private JTextField jTFLDAPTLSCert = null;

    /** User search object class. */
    private JTextField jTFLoginUserObject = null;

    /** User search attribute. */
    private JTextField jTFLoginUserAttribute = null;

    /** User search filter preview. */
    private JTextField jTFLoginUserFilterPreview = null;

    /** Group search object class. */
    private JTextField jTFLoginGroupObject = null;

    /** Group search attribute. */
    private JComboBox jCBLoginGroupAttribute = null;

    /** Group search filter preview. */
    private JTextField jTFLoginGroupFilterPreview = null;

    /** Anonymous search enabled. */
    private JCheckBox jCBLDAPAnonymousSearch = null;

    /** Allow no LDAP group for login. */
    private JCheckBox jCBLoginNoLDAPgroup = null;

    /** The LDAP/Active Directory Hostname label. */
    private JLabel ldapHostnameLabel = new JLabel("LDAP/Active Directory Hostname");

    /** The LDAP/Active Directory Port label. */
    private JLabel ldapPortLabel = new JLabel("LDAP/Active Directory Port");

    /** The LDAP/Active Directory default domain label. */
    private JLabel ldapDomainLabel = new JLabel("LDAP/Active Directory Base Domain");

    /** The LDAP/Active Directory admin login label. */
    private JLabel ldapAdminLabel = new JLabel("LDAP/Active Directory Bind User FQDN");

    /** The LDAP/Active Directory admin password label. */
    private JLabel ldapPassLabel = new JLabel("LDAP/Active Directory Bind User Password");

    /** LDAP user object. */
    private JLabel ldapUserObjectLabel = new JLabel("User Search Object Class");

    /** LDAP user attribute. */
    private JLabel ldapUserAttributeLabel = new JLabel("User Search Attribute");

    /** LDAP user filter preview. */
    private JLabel ldapUserFilterPreviewLabel = new JLabel("User Search filter preview");

    /** LDAP group object. */
    private JLabel ldapGroupObjectLabel = new JLabel("Group Search Object Class");

    /** LDAP group attribute. */
    private JLabel ldapGroupAttributeLabel =  new JLabel("Group Search Attribute");

    /** LDAP group filter preview. */
    private JLabel ldapGroupFilterPreviewLabel = new JLabel("Group Search filter preview");

    /** LDAP TLS Cert. */
    private JLabel LDAPTLSCertLabel = new JLabel("     CA Certificate file");

    /** Store the available group attributes for LDAP group search queries. */
    private String[] groupAttributes = { LDAP_MEMBER_ATTRIBUTE,
                                         LDAP_MEMBERUID_ATTRIBUTE,
                                         LDAP_UNIQUE_MEMBER_ATTRIBUTE };
    
    /********************************************************************************/

    /**
     * Initializes a panel to manage the user and group search definitions for
     * Login.
     *
     * @param name The name of the panel.
     */
    public WAVEParametersSubPanelLogin(String name) {

        // Passes the name to the superclass; the labels and the groupAttributes array come from
        // field initializers, which have run by the time the next line executes.
        super(name);
        // Must run before setValues, which writes into the text fields and checkboxes created here
        // and would reach null fields otherwise; it also attaches the listeners that react to the
        // values setValues loads.
        initialize();
        // Loads stored parameters into the components; since the listeners are already attached,
        // the setSelected and setText calls made there fire them just as user input would.
        setValues();
    }


    /********************************************************************************/

    /**
     * Initialize initial panel components.
     */
    @Override
    protected void initialize() {

        // Horizontal and vertical gaps of 10 pixels; only the NORTH region is filled at the end of
        // this method.
        setLayout(new BorderLayout(10, 10));

        /***************************************/
        /* Panel item initialization           */
        /***************************************/
        jCBEnableLDAP = new JCheckBox("Enable user authentication through LDAP");
        // The master switch: its new state is forwarded to updateLDAPPanel, which enables or
        // disables every other LDAP component and its label.
        jCBEnableLDAP.addItemListener(
            new ItemListener() {
      
                public void itemStateChanged(ItemEvent e) {
                    
                    // SELECTED maps to true; the only other state change a checkbox reports,
                    // DESELECTED, maps to false.
                    if (e.getStateChange() == ItemEvent.SELECTED) {
                        updateLDAPPanel(true);
                    } else {
                        updateLDAPPanel(false);
                    }
                }
            }
        );
        // Factory-made fields sized in columns: 25 for the hostname and 5 for the port, enough for
        // a port number such as 389 or 636.
        jTFLoginADHostname = WAVETextFieldFactory.createTextFieldDefault(25);
        jTFLoginADPort = WAVETextFieldFactory.createTextFieldDefault(5);
        // The base domain field comes from a different factory method that takes 199, and its
        // display width is then set to 25 columns like the neighbouring fields.
        jTFLoginADDefaultDomain = WAVETextFieldFactory.createTextField(199);
        jTFLoginADDefaultDomain.setColumns(25);
        jTFLoginLDAPAdmin = WAVETextFieldFactory.createTextFieldDefault(25);
        // Held in a JTextField reference; validatePanel and buildChangeMap read the typed password
        // from it through getText.
        jTFLoginLDAPAdminPass = WAVETextFieldFactory.createPasswordFieldDefault(25);
        // Both credential fields start empty; setValues fills them only after the anonymous-search
        // box has been loaded.
        jTFLoginLDAPAdmin.setText("");
        jTFLoginLDAPAdminPass.setText("");

        // The user search fields are plain JTextFields rather than factory-made; their text is
        // what updateUserPreview combines into the preview filter.
        jTFLoginUserObject = new JTextField(25);
        jTFLoginUserAttribute = new JTextField(25);
        // The preview fields are wider, at 32 columns, and disabled, so they only display the
        // filter built by the preview methods; updateLDAPPanel never re-enables them.
        jTFLoginUserFilterPreview = new JTextField(32);
        jTFLoginUserFilterPreview.setEnabled(false);

        jTFLoginGroupObject = new JTextField(25);
        // Built from the three member-attribute constants, so the first entry, member, is selected
        // until setValues chooses another.
        jCBLoginGroupAttribute = new JComboBox(groupAttributes);
        jTFLoginGroupFilterPreview = new JTextField(32);
        jTFLoginGroupFilterPreview.setEnabled(false);

        // Set up dynamic search updaters
        jTFLoginUserObject.getDocument().addDocumentListener(
            new DocumentListener() {

                // Fires for attribute changes in the document rather than text edits, and is
                // handled the same way as the other two callbacks.
                public void changedUpdate(DocumentEvent e) {
                    updateUserPreview();
                }

                public void insertUpdate(DocumentEvent e) {
                    updateUserPreview();
                }

                public void removeUpdate(DocumentEvent e) {
                    updateUserPreview();
                }
            }
        );
        // Same wiring for the attribute field; updateUserPreview reads both fields on every call,
        // so editing either one yields a preview built from their current pair.
        jTFLoginUserAttribute.getDocument().addDocumentListener(
            new DocumentListener() {
                
                public void changedUpdate(DocumentEvent e) {
                    updateUserPreview();
                }

                public void insertUpdate(DocumentEvent e) {
                    updateUserPreview();
                }

                public void removeUpdate(DocumentEvent e) {
                    updateUserPreview();
                }
            }
        );
        // Group object edits rebuild the group preview; this also fires when the group checkbox
        // listener clears this field, and the preview is then blanked because the box is by then
        // unselected.
        jTFLoginGroupObject.getDocument().addDocumentListener(
            new DocumentListener() {

                public void changedUpdate(DocumentEvent e) {
                    updateGroupPreview();
                }

                public void insertUpdate(DocumentEvent e) {
                    updateGroupPreview();
                }

                public void removeUpdate(DocumentEvent e) {
                    updateGroupPreview();
                }
            }
        );

        // Changing the combo selection fires two item events, DESELECTED for the old item and
        // SELECTED for the new one, so the preview is rebuilt twice; both runs read the current
        // selection and produce the same text.
        jCBLoginGroupAttribute.addItemListener(
            new ItemListener() {
                
                public void itemStateChanged(ItemEvent e) {
                    updateGroupPreview();
                }
            }
        );

        // Anonymous search and bind credentials exclude each other: selecting this box disables
        // and empties the bind user and password fields with their labels, and unselecting it
        // enables them again.
        jCBLDAPAnonymousSearch = new JCheckBox("Anonymous search enabled");
        jCBLDAPAnonymousSearch.addItemListener(
            new ItemListener() {
                
                public void itemStateChanged(ItemEvent e) {

                    // isSelected already reports the new state while this runs, so other code that
                    // checks this box from inside the listener's effects sees the updated value.
                    if (e.getStateChange() == ItemEvent.SELECTED) {
                        jTFLoginLDAPAdmin.setEnabled(false);
                        jTFLoginLDAPAdminPass.setEnabled(false);
                        ldapAdminLabel.setEnabled(false);
                        ldapPassLabel.setEnabled(false);
                        // With the text cleared, buildChangeMap later stores empty credentials for
                        // anonymous search, and validatePanel skips its credential check in this
                        // mode.
                        jTFLoginLDAPAdmin.setText("");
                        jTFLoginLDAPAdminPass.setText("");
                    } else {
                        // Re-enabling does not restore the cleared values; validatePanel requires
                        // both to be typed again while this box stays unselected.
                        jTFLoginLDAPAdmin.setEnabled(true);
                        jTFLoginLDAPAdminPass.setEnabled(true);
                        ldapAdminLabel.setEnabled(true);
                        ldapPassLabel.setEnabled(true);
                    }
                }
            }
        );

        // A blank label used as a spacer in both layout groups.
        JLabel spaceLDAP = new JLabel(" ");

        // This option is enabled by the master LDAP switch alone, not by the group checkbox, and
        // is stored as LOGIN_ALLOW_NO_LDAP_GROUP.
        jCBLoginNoLDAPgroup = new JCheckBox("Allow user login without Group Allocation");

        jCBUseLDAPgroup = new JCheckBox("Use LDAP Groups for Scope/Permissions");
        // Turns the group search definitions on or off together with their labels, including the
        // preview label; the preview field itself stays disabled.
        jCBUseLDAPgroup.addItemListener(
            new ItemListener() {
      
                public void itemStateChanged(ItemEvent e) {

                    if (e.getStateChange() == ItemEvent.SELECTED) {
                        jTFLoginGroupObject.setEnabled(true);
                        jCBLoginGroupAttribute.setEnabled(true);
                        ldapGroupObjectLabel.setEnabled(true);
                        ldapGroupAttributeLabel.setEnabled(true);
                        ldapGroupFilterPreviewLabel.setEnabled(true);
                    } else {
                        // Deselecting disables the inputs and clears the object class text; that
                        // clear fires the document listener, and updateGroupPreview then finds the
                        // box unselected and empties the preview. The combo selection is kept.
                        jTFLoginGroupObject.setEnabled(false);
                        jCBLoginGroupAttribute.setEnabled(false);
                        jTFLoginGroupObject.setText("");
                        ldapGroupObjectLabel.setEnabled(false);
                        ldapGroupAttributeLabel.setEnabled(false);
                        ldapGroupFilterPreviewLabel.setEnabled(false);
                    }
                }
            }
        );

        // The CA certificate path field; its enabled state is set by the TLS listener and by
        // setValues, not by updateLDAPPanel.
        jTFLDAPTLSCert = new JTextField(20);
        
        jCBUseLDAPTLS = new JCheckBox("Use TLS when connecting to LDAP (LDAPS://)");
        // Toggling TLS resets the port to the standard value, 636 when selected and 389 when
        // cleared, overwriting any custom port already typed.
        jCBUseLDAPTLS.addItemListener(
            new ItemListener() {
      
                public void itemStateChanged(ItemEvent e) {

                    // Selecting TLS enables the certificate path but does not fill it;
                    // validatePanel requires a path while TLS stays selected.
                    if (e.getStateChange() == ItemEvent.SELECTED) {
                        jTFLDAPTLSCert.setEnabled(true);
                        jTFLoginADPort.setText(DEFAULT_LDAP_PORT_TLS);
                        LDAPTLSCertLabel.setEnabled(true);
                    } else {
                        // Deselecting empties the path, so buildChangeMap then writes an empty
                        // LDAP_TLS_CERT_FILE.
                        jTFLDAPTLSCert.setEnabled(false);
                        jTFLDAPTLSCert.setText("");
                        jTFLoginADPort.setText(DEFAULT_LDAP_PORT);
                        LDAPTLSCertLabel.setEnabled(false);
                    }
                }
            }
        );

        /***************************************/
        /* Panel layout                        */
        /***************************************/
        JPanel adOptionPanel = new JPanel();
        // An etched, titled border groups all the options in one box.
        adOptionPanel.setBorder(new TitledBorder(
                new EtchedBorder(EtchedBorder.LOWERED),
                "LDAP/Active Directory Options"));

        // GroupLayout needs each component placed in both the horizontal and the vertical group;
        // here the horizontal group defines two columns and the vertical group pairs them into
        // rows.
        GroupLayout adLayout = new GroupLayout(adOptionPanel);
        adOptionPanel.setLayout(adLayout);
        // Inserts default gaps between neighbouring components, so the groups below need no
        // explicit gaps.
        adLayout.setAutoCreateGaps(true);
        // The first column holds the checkboxes and labels, the second the inputs; giving
        // PREFERRED_SIZE as both minimum and maximum keeps each input at its preferred width
        // instead of stretching to the column.
        adLayout.setHorizontalGroup(adLayout.createSequentialGroup()
                .addGroup(adLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jCBEnableLDAP)
                    .addComponent(ldapHostnameLabel)
                    .addComponent(ldapPortLabel)
                    .addComponent(ldapDomainLabel)
                    .addComponent(ldapUserObjectLabel)
                    .addComponent(ldapUserAttributeLabel)
                    .addComponent(ldapUserFilterPreviewLabel)
                    .addComponent(spaceLDAP)
                    .addComponent(jCBLDAPAnonymousSearch)
                    .addComponent(ldapAdminLabel)
                    .addComponent(ldapPassLabel)
                    .addComponent(spaceLDAP)
                    .addComponent(jCBUseLDAPgroup)
                    .addComponent(ldapGroupObjectLabel)
                    .addComponent(ldapGroupAttributeLabel)
                    .addComponent(ldapGroupFilterPreviewLabel)
                    .addComponent(jCBLoginNoLDAPgroup)
                    .addComponent(jCBUseLDAPTLS)
                    .addComponent(LDAPTLSCertLabel)
                )
                .addGroup(adLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(spaceLDAP, GroupLayout.PREFERRED_SIZE,
                                             GroupLayout.DEFAULT_SIZE,
                                             GroupLayout.PREFERRED_SIZE)
                    .addComponent(jTFLoginADPort, GroupLayout.PREFERRED_SIZE,
                                                  GroupLayout.DEFAULT_SIZE,
                                                  GroupLayout.PREFERRED_SIZE)
                    .addComponent(jTFLoginADDefaultDomain, GroupLayout.PREFERRED_SIZE,
                                                           GroupLayout.DEFAULT_SIZE,
                                                           GroupLayout.PREFERRED_SIZE)
                    .addComponent(jTFLoginADHostname, GroupLayout.PREFERRED_SIZE,
                                                      GroupLayout.DEFAULT_SIZE,
                                                      GroupLayout.PREFERRED_SIZE)
                    .addComponent(jTFLoginUserObject, GroupLayout.PREFERRED_SIZE,
                                                      GroupLayout.DEFAULT_SIZE,
                                                      GroupLayout.PREFERRED_SIZE)
                    .addComponent(jTFLoginUserAttribute, GroupLayout.PREFERRED_SIZE,
                                                         GroupLayout.DEFAULT_SIZE,
                                                         GroupLayout.PREFERRED_SIZE)
                    .addComponent(jTFLoginUserFilterPreview, GroupLayout.PREFERRED_SIZE,
                                                             GroupLayout.DEFAULT_SIZE,
                                                             GroupLayout.PREFERRED_SIZE)
                    .addComponent(spaceLDAP, GroupLayout.PREFERRED_SIZE,
                                             GroupLayout.DEFAULT_SIZE,
                                             GroupLayout.PREFERRED_SIZE)
                    .addComponent(spaceLDAP, GroupLayout.PREFERRED_SIZE,
                                             GroupLayout.DEFAULT_SIZE,
                                             GroupLayout.PREFERRED_SIZE)
                    .addComponent(jTFLoginLDAPAdmin, GroupLayout.PREFERRED_SIZE,
                                                     GroupLayout.DEFAULT_SIZE,
                                                     GroupLayout.PREFERRED_SIZE)
                    .addComponent(jTFLoginLDAPAdminPass, GroupLayout.PREFERRED_SIZE,
                                                         GroupLayout.DEFAULT_SIZE,
                                                         GroupLayout.PREFERRED_SIZE)
                    .addComponent(spaceLDAP, GroupLayout.PREFERRED_SIZE,
                                             GroupLayout.DEFAULT_SIZE,
                                             GroupLayout.PREFERRED_SIZE)
                    .addComponent(spaceLDAP, GroupLayout.PREFERRED_SIZE,
                                             GroupLayout.DEFAULT_SIZE,
                                             GroupLayout.PREFERRED_SIZE)
                    .addComponent(jTFLoginGroupObject, GroupLayout.PREFERRED_SIZE,
                                                       GroupLayout.DEFAULT_SIZE,
                                                       GroupLayout.PREFERRED_SIZE)
                    .addComponent(jCBLoginGroupAttribute, GroupLayout.PREFERRED_SIZE,
                                                          GroupLayout.DEFAULT_SIZE,
                                                          GroupLayout.PREFERRED_SIZE)
                    .addComponent(jTFLoginGroupFilterPreview, GroupLayout.PREFERRED_SIZE,
                                                              GroupLayout.DEFAULT_SIZE,
                                                              GroupLayout.PREFERRED_SIZE)
                    .addComponent(spaceLDAP, GroupLayout.PREFERRED_SIZE,
                                             GroupLayout.DEFAULT_SIZE,
                                             GroupLayout.PREFERRED_SIZE)
                    .addComponent(spaceLDAP, GroupLayout.PREFERRED_SIZE,
                                             GroupLayout.DEFAULT_SIZE,
                                             GroupLayout.PREFERRED_SIZE)
                    .addComponent(jTFLDAPTLSCert, GroupLayout.PREFERRED_SIZE,
                                                  GroupLayout.DEFAULT_SIZE,
                                                  GroupLayout.PREFERRED_SIZE)
                )
        );
        // Each parallel group is one row with its label and input centred vertically; the no-group
        // and TLS checkboxes are added straight to the sequence, so each takes a row of its own.
        adLayout.setVerticalGroup(adLayout.createSequentialGroup()
                .addGroup(adLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                        .addComponent(jCBEnableLDAP)
                        .addComponent(spaceLDAP, GroupLayout.PREFERRED_SIZE,
                                                 GroupLayout.DEFAULT_SIZE,
                                                 GroupLayout.PREFERRED_SIZE))
                .addGroup(adLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                        .addComponent(ldapHostnameLabel)
                        .addComponent(jTFLoginADHostname,
                                GroupLayout.PREFERRED_SIZE,
                                GroupLayout.DEFAULT_SIZE,
                                GroupLayout.PREFERRED_SIZE))
                .addGroup(adLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                        .addComponent(ldapPortLabel)
                        .addComponent(jTFLoginADPort,
                                GroupLayout.PREFERRED_SIZE,
                                GroupLayout.DEFAULT_SIZE,
                                GroupLayout.PREFERRED_SIZE))
                .addGroup(adLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                        .addComponent(ldapDomainLabel)
                        .addComponent(jTFLoginADDefaultDomain,
                                GroupLayout.PREFERRED_SIZE,
                                GroupLayout.DEFAULT_SIZE,
                                GroupLayout.PREFERRED_SIZE))
                .addGroup(adLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                        .addComponent(ldapUserObjectLabel)
                        .addComponent(jTFLoginUserObject,
                                GroupLayout.PREFERRED_SIZE,
                                GroupLayout.DEFAULT_SIZE,
                                GroupLayout.PREFERRED_SIZE))
                .addGroup(adLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                        .addComponent(ldapUserAttributeLabel)
                        .addComponent(jTFLoginUserAttribute,
                                GroupLayout.PREFERRED_SIZE,
                                GroupLayout.DEFAULT_SIZE,
                                GroupLayout.PREFERRED_SIZE))
                .addGroup(adLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                        .addComponent(ldapUserFilterPreviewLabel)
                        .addComponent(jTFLoginUserFilterPreview,
                                GroupLayout.PREFERRED_SIZE,
                                GroupLayout.DEFAULT_SIZE,
                                GroupLayout.PREFERRED_SIZE))
                .addGroup(adLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                        .addComponent(spaceLDAP)
                        .addComponent(spaceLDAP, GroupLayout.PREFERRED_SIZE,
                                                 GroupLayout.DEFAULT_SIZE,
                                                 GroupLayout.PREFERRED_SIZE))
                .addGroup(adLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                        .addComponent(jCBLDAPAnonymousSearch)
                        .addComponent(spaceLDAP, GroupLayout.PREFERRED_SIZE,
                                                 GroupLayout.DEFAULT_SIZE,
                                                 GroupLayout.PREFERRED_SIZE))
                .addGroup(adLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                        .addComponent(ldapAdminLabel)
                        .addComponent(jTFLoginLDAPAdmin,
                                GroupLayout.PREFERRED_SIZE,
                                GroupLayout.DEFAULT_SIZE,
                                GroupLayout.PREFERRED_SIZE))
                .addGroup(adLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                        .addComponent(ldapPassLabel)
                        .addComponent(jTFLoginLDAPAdminPass,
                                GroupLayout.PREFERRED_SIZE,
                                GroupLayout.DEFAULT_SIZE,
                                GroupLayout.PREFERRED_SIZE))
                .addGroup(adLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                        .addComponent(spaceLDAP)
                        .addComponent(spaceLDAP, GroupLayout.PREFERRED_SIZE,
                                                 GroupLayout.DEFAULT_SIZE,
                                                 GroupLayout.PREFERRED_SIZE))
                .addGroup(adLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                        .addComponent(jCBUseLDAPgroup)
                        .addComponent(spaceLDAP, GroupLayout.PREFERRED_SIZE,
                                                 GroupLayout.DEFAULT_SIZE,
                                                 GroupLayout.PREFERRED_SIZE))
                .addGroup(adLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                        .addComponent(ldapGroupObjectLabel)
                        .addComponent(jTFLoginGroupObject,
                                GroupLayout.PREFERRED_SIZE,
                                GroupLayout.DEFAULT_SIZE,
                                GroupLayout.PREFERRED_SIZE))
                .addGroup(adLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                        .addComponent(ldapGroupAttributeLabel)
                        .addComponent(jCBLoginGroupAttribute,
                                GroupLayout.PREFERRED_SIZE,
                                GroupLayout.DEFAULT_SIZE,
                                GroupLayout.PREFERRED_SIZE))
                .addGroup(adLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                        .addComponent(ldapGroupFilterPreviewLabel)
                        .addComponent(jTFLoginGroupFilterPreview,
                                GroupLayout.PREFERRED_SIZE,
                                GroupLayout.DEFAULT_SIZE,
                                GroupLayout.PREFERRED_SIZE))
                .addComponent(spaceLDAP, GroupLayout.PREFERRED_SIZE,
                                         GroupLayout.DEFAULT_SIZE,
                                         GroupLayout.PREFERRED_SIZE)
                .addComponent(jCBLoginNoLDAPgroup)
                .addComponent(jCBUseLDAPTLS)
                .addGroup(adLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                        .addComponent(LDAPTLSCertLabel)
                        .addComponent(jTFLDAPTLSCert,
                                      GroupLayout.PREFERRED_SIZE,
                                      GroupLayout.DEFAULT_SIZE,
                                      GroupLayout.PREFERRED_SIZE))
        );

        // In the NORTH region the options box keeps its preferred height at the top of this panel.
        add(adOptionPanel, BorderLayout.NORTH);
    }


    /********************************************************************************/

    /**
     * Set the component contents.
     */
    @Override
    protected void setValues() {

        /***************************************/
        /* Display user parameters             */
        /***************************************/
        String tmpHost = WAVEParametersManager.getInstance().getParameter("ACTIVE_DIRECTORY_HOSTNAME");
        // A missing parameter (null) becomes empty text, here and in the text fields that follow,
        // so unset values show as blank inputs.
        if (tmpHost != null) {
            jTFLoginADHostname.setText(tmpHost);
        } else {
            jTFLoginADHostname.setText("");
        }

        // tmpPort is kept for later: the TLS step further down puts it back after the TLS listener
        // has overwritten the port.
        String tmpPort = WAVEParametersManager.getInstance().getParameter("ACTIVE_DIRECTORY_PORT");
        if (tmpPort != null) {
            jTFLoginADPort.setText(tmpPort);
        } else {
            jTFLoginADPort.setText("");
        }

        String tmpADDefaultDomain = WAVEParametersManager.getInstance().getParameter("ACTIVE_DIRECTORY_DEFAULT_DOMAIN");
        if (tmpADDefaultDomain != null) {
            jTFLoginADDefaultDomain.setText(tmpADDefaultDomain);
        } else {
            jTFLoginADDefaultDomain.setText("");
        }

        // Setting the user object and attribute fires their document listeners, so the user
        // preview is already built when setValues returns.
        String tmpUserObject = WAVEParametersManager.getInstance().getParameter("LDAP_USER_OBJECTCLASS");
        if (tmpUserObject != null) {
            jTFLoginUserObject.setText(tmpUserObject);
        } else {
            jTFLoginUserObject.setText("");
        }

        String tmpUserAttr = WAVEParametersManager.getInstance().getParameter("LDAP_USER_ATTRIBUTE");
        if (tmpUserAttr != null) {
            jTFLoginUserAttribute.setText(tmpUserAttr);
        } else {
            jTFLoginUserAttribute.setText("");
        }

        // Setting this fires updateGroupPreview while the group checkbox still holds its initial
        // state, since LOGIN_USE_LDAP_GROUP is read only further down.
        String tmpGroupObject = WAVEParametersManager.getInstance().getParameter("LDAP_GROUP_OBJECTCLASS");
        if (tmpGroupObject != null) {
            jTFLoginGroupObject.setText(tmpGroupObject);
        } else {
            jTFLoginGroupObject.setText("");
        }

        String tmpGroupAttr = WAVEParametersManager.getInstance().getParameter("LDAP_GROUP_ATTRIBUTE");
        // Applied only when present; on a non-editable combo box setSelectedItem ignores a value
        // that is not one of the three listed attributes, so member then stays selected.
        if (tmpGroupAttr != null) {
            jCBLoginGroupAttribute.setSelectedItem(tmpGroupAttr);
        }

        // The anonymous flag is loaded before the credentials: selecting it fires the listener
        // that empties the credential fields, and loading the credentials afterwards keeps the
        // stored values in place.
        String tmpAnonSearch = WAVEParametersManager.getInstance().getParameter("LDAP_ANON_SEARCH");
        if (tmpAnonSearch != null) {
            // Boolean.valueOf(String) returns true only for "true" in any letter case; for example
            // "TRUE" gives true, while "yes" or "1" give false.
            jCBLDAPAnonymousSearch.setSelected(Boolean.valueOf(tmpAnonSearch));
            // The listener has already disabled both fields if the box changed to selected; these
            // calls give the same outcome directly.
            if (jCBLDAPAnonymousSearch.isSelected()) {
                jTFLoginLDAPAdmin.setEnabled(false);
                jTFLoginLDAPAdminPass.setEnabled(false);
            }
        } else {
            jCBLDAPAnonymousSearch.setSelected(false);
        }

        // Stored credentials are put into the fields even with anonymous search on, but those
        // fields stay disabled in that case.
        String tmpAdmin = WAVEParametersManager.getInstance().getParameter("ACTIVE_DIRECTORY_ADMIN");
        if (tmpAdmin != null) {
            jTFLoginLDAPAdmin.setText(tmpAdmin);
        } else {
            jTFLoginLDAPAdmin.setText("");
        }

        String tmpPass = WAVEParametersManager.getInstance().getParameter("ACTIVE_DIRECTORY_PASSWORD");
        if (tmpPass != null) {
            jTFLoginLDAPAdminPass.setText(tmpPass);
        } else {
            jTFLoginLDAPAdminPass.setText("");
        }
        
        // The box starts unselected, so setSelected(false) fires no item event; the explicit
        // disabling below covers that case, which the listener alone would not reach.
        String tmpUseLDAPGroup = WAVEParametersManager.getInstance().getParameter("LOGIN_USE_LDAP_GROUP");
        if (tmpUseLDAPGroup != null) {
            jCBUseLDAPgroup.setSelected(Boolean.valueOf(tmpUseLDAPGroup));
            if (!jCBUseLDAPgroup.isSelected()) {
                jTFLoginGroupObject.setEnabled(false);
                jCBLoginGroupAttribute.setEnabled(false);
            }
        } else {
            jCBUseLDAPgroup.setSelected(false);
        }

        // Loaded before the TLS flag; the TLS box starts unselected, so loading the flag can only
        // fire the listener's selected branch, which leaves this path untouched.
        String tmpCert = WAVEParametersManager.getInstance().getParameter("LDAP_TLS_CERT_FILE");
        if (tmpCert != null) {
            jTFLDAPTLSCert.setText(tmpCert);
        } else {
            jTFLDAPTLSCert.setText("");
        }

        String tmpUseLDAPTLS = WAVEParametersManager.getInstance().getParameter("LOGIN_USE_LDAP_TLS");
        if (tmpUseLDAPTLS != null) {
            jCBUseLDAPTLS.setSelected(Boolean.valueOf(tmpUseLDAPTLS));
            // The listener replaces the port with the standard one, so the loaded port is put back.
            jTFLoginADPort.setText(tmpPort != null ? tmpPort : "");
            // If the flag is false the box was already unselected and no event fired, so the
            // certificate field is disabled here directly.
            if (!jCBUseLDAPTLS.isSelected()) {
                jTFLDAPTLSCert.setEnabled(false);
            }
        } else {
            jCBUseLDAPTLS.setSelected(false);
        }

        // Read after the anonymous, group and TLS flags because updateLDAPPanel combines the
        // master state with those three boxes, and would otherwise compute enabled states from
        // their initial values.
        String tmpEnableLDAP = WAVEParametersManager.getInstance().getParameter("LDAP_ENABLED");
        if (tmpEnableLDAP != null) {
            // If this changes the box to selected, the listener has already called
            // updateLDAPPanel(true); the explicit calls below also cover the unchanged unselected
            // case, where no event fires.
            jCBEnableLDAP.setSelected(Boolean.valueOf(tmpEnableLDAP));
            if (jCBEnableLDAP.isSelected()) {
                updateLDAPPanel(true);
            } else {
                updateLDAPPanel(false);
            }
        } else {
            // Without LDAP_ENABLED, updateLDAPPanel is not called, so the components keep the
            // enabled state left by initialize and the steps above.
            jCBLDAPAnonymousSearch.setSelected(false);
        }

        String tmpRestrictLDAPLoginNoGroup = WAVEParametersManager.getInstance().getParameter("LOGIN_ALLOW_NO_LDAP_GROUP");
        // No null check is needed: Boolean.valueOf(null) returns false, so a missing parameter
        // leaves the box unselected.
        jCBLoginNoLDAPgroup.setSelected(Boolean.valueOf(tmpRestrictLDAPLoginNoGroup));
    }


    /********************************************************************************/

    /**
     * Validate the component contents.
     * 
     * @return Non-empty string if there is an issue.
     */
    @Override
    public String validatePanel() {

        // All checks apply only with LDAP enabled; otherwise the method returns an empty string
        // whatever the fields contain.
        if (jCBEnableLDAP.isSelected()) {
            // Missing mandatory fields are collected into one message, one line starting with "* "
            // per field, so the user sees them all at once.
            String msg = new String();
            boolean displayMessage = false;

            if (!checkMandatory(jTFLoginADHostname.getText())) {
                msg = msg + "* LDAP Hostname is mandatory when LDAP authentication is enabled.\n";
                displayMessage = true;
            }
            // The port is only checked for presence; its content is not parsed as a number here.
            if (!checkMandatory(jTFLoginADPort.getText())) {
                msg = msg + "* LDAP Port is mandatory when LDAP authentication is enabled.\n";
                displayMessage = true;
            }
            if (!checkMandatory(jTFLoginADDefaultDomain.getText())) {
                msg = msg + "* LDAP Base domain is mandatory when LDAP authentication is enabled.\n";
                displayMessage = true;
            }
            if (!checkMandatory(jTFLoginUserObject.getText())) {
                msg = msg + "* LDAP Search Object Class is mandatory when LDAP authentication is enabled.\n";
                displayMessage = true;
            }
            if (!checkMandatory(jTFLoginUserAttribute.getText())) {
                msg = msg + "* LDAP Search Attribute is mandatory when LDAP authentication is enabled.\n";
                displayMessage = true;
            }

            // Worked example: an empty hostname and port give a two-line message, and the method
            // returns here before the TLS, credential and group checks run.
            if (displayMessage) {
                return msg;
            }
        
            // From here each check returns its own single message at the first failure, in the
            // order TLS path, bind credentials, group definitions.
            if (jCBUseLDAPTLS.isSelected() && !checkMandatory(jTFLDAPTLSCert.getText())) {
                return "Error - CA Certificate file path is mandatory \n when LDAP/Active Directory with TLS is selected";
            }
        
            // With anonymous search off, both the bind user and the password must pass
            // checkMandatory; either one failing returns this message.
            if (!jCBLDAPAnonymousSearch.isSelected() && (!checkMandatory(jTFLoginLDAPAdmin.getText()) ||
                                                         !checkMandatory(jTFLoginLDAPAdminPass.getText()))) {
                return "Error - LDAP administrator credentials are mandatory \n when anonymous search is disabled.";
            }

            // The combo box always has one of its three entries selected, so getSelectedItem does
            // not return null here.
            if (jCBUseLDAPgroup.isSelected() && (!checkMandatory(jTFLoginGroupObject.getText()) ||
                    !checkMandatory(jCBLoginGroupAttribute.getSelectedItem().toString()))) {
                return "Error - LDAP group search definitions are mandatory \n when LDAP group scope/permission is selected.";
            }
        }

        // An empty string tells the caller the panel is valid.
        return "";

    }


    /********************************************************************************/

    /**
     * Build a change map to be applied on parameters.
     * 
     * @return The built change map with the panel values.
     */
    @Override
    public HashMap<String,String> buildChangeMap() {

        // Each component maps to the same parameter key that setValues reads, so storing this map
        // and reloading gives back the same state.
        HashMap<String,String> parmUpdateMap = new HashMap<String,String>();
        String useLDAPTLSStr;

        // Values are taken from the fields whatever their enabled state; with LDAP disabled, the
        // host, port and other texts are still passed to updateChangeMap.
        updateChangeMap(parmUpdateMap, "ACTIVE_DIRECTORY_HOSTNAME", jTFLoginADHostname.getText());
        updateChangeMap(parmUpdateMap, "ACTIVE_DIRECTORY_PORT", jTFLoginADPort.getText());
        updateChangeMap(parmUpdateMap, "ACTIVE_DIRECTORY_DEFAULT_DOMAIN", jTFLoginADDefaultDomain.getText());
        updateChangeMap(parmUpdateMap, "ACTIVE_DIRECTORY_ADMIN", jTFLoginLDAPAdmin.getText());
        // The password is passed as the plain text returned by getText.
        updateChangeMap(parmUpdateMap, "ACTIVE_DIRECTORY_PASSWORD", jTFLoginLDAPAdminPass.getText());
        updateChangeMap(parmUpdateMap, "LDAP_USER_OBJECTCLASS", jTFLoginUserObject.getText());
        updateChangeMap(parmUpdateMap, "LDAP_USER_ATTRIBUTE", jTFLoginUserAttribute.getText());
        updateChangeMap(parmUpdateMap, "LDAP_GROUP_OBJECTCLASS", jTFLoginGroupObject.getText());
        // The combo box always has a selection, so toString is not called on null.
        updateChangeMap(parmUpdateMap, "LDAP_GROUP_ATTRIBUTE", jCBLoginGroupAttribute.getSelectedItem().toString());

        // Boolean.valueOf(boolean).toString() yields "true" or "false", the forms setValues parses
        // back with Boolean.valueOf(String); the same local is reused for the enable, anonymous
        // and TLS flags.
        useLDAPTLSStr = Boolean.valueOf(jCBEnableLDAP.isSelected()).toString();
        updateChangeMap(parmUpdateMap, "LDAP_ENABLED", useLDAPTLSStr);

        useLDAPTLSStr = Boolean.valueOf(jCBLDAPAnonymousSearch.isSelected()).toString();
        updateChangeMap(parmUpdateMap, "LDAP_ANON_SEARCH", useLDAPTLSStr);

        String useLDAPGroupStr = Boolean.valueOf(jCBUseLDAPgroup.isSelected()).toString();
        updateChangeMap(parmUpdateMap, "LOGIN_USE_LDAP_GROUP", useLDAPGroupStr);

        useLDAPTLSStr = Boolean.valueOf(jCBUseLDAPTLS.isSelected()).toString();
        updateChangeMap(parmUpdateMap, "LOGIN_USE_LDAP_TLS", useLDAPTLSStr);

        // Written whether or not TLS is on; after the user deselects TLS the listener has emptied
        // it, so an empty path is stored.
        updateChangeMap(parmUpdateMap, "LDAP_TLS_CERT_FILE", jTFLDAPTLSCert.getText());

        String restrictLDAPNoGroupStr = Boolean.valueOf(jCBLoginNoLDAPgroup.isSelected()).toString();
        updateChangeMap(parmUpdateMap, "LOGIN_ALLOW_NO_LDAP_GROUP", restrictLDAPNoGroupStr);

        return parmUpdateMap;
    }


    /********************************************************************************/

    /**
     * Updates the panel on select and de-select on LDAP checkbox.
     *
     * @param on Select button.
     */
    private void updateLDAPPanel(boolean on) {

        // Components that depend only on the master switch take the value of on directly.
        jTFLoginADHostname.setEnabled(on);
        jTFLoginADPort.setEnabled(on);
        jTFLoginADDefaultDomain.setEnabled(on);
        // Dependent inputs need both conditions: bind user and password are enabled only when on
        // is true and anonymous search is off. For example, on true with anonymous selected gives
        // false, so they stay disabled.
        jTFLoginLDAPAdmin.setEnabled(on && !jCBLDAPAnonymousSearch.isSelected());
        jTFLoginLDAPAdminPass.setEnabled(on && !jCBLDAPAnonymousSearch.isSelected());
        jTFLoginUserObject.setEnabled(on);
        jTFLoginUserAttribute.setEnabled(on);
        // Group inputs need on and the group box selected; with on false every such expression is
        // false, whatever the sub-checkboxes hold.
        jTFLoginGroupObject.setEnabled(on && jCBUseLDAPgroup.isSelected());
        jCBLoginGroupAttribute.setEnabled(on && jCBUseLDAPgroup.isSelected());
        // The sub-checkboxes are enabled or disabled, but their selection is left unchanged, so
        // switching LDAP off and on again brings back the previous combination.
        jCBUseLDAPTLS.setEnabled(on);
        jCBLDAPAnonymousSearch.setEnabled(on);
        jCBUseLDAPgroup.setEnabled(on);

        // Labels follow the enabled state of their inputs, so greyed text marks the fields that
        // are out of use.
        ldapHostnameLabel.setEnabled(on);
        ldapPortLabel.setEnabled(on);
        ldapDomainLabel.setEnabled(on);
        ldapAdminLabel.setEnabled(on && !jCBLDAPAnonymousSearch.isSelected());
        ldapPassLabel.setEnabled(on && !jCBLDAPAnonymousSearch.isSelected());
        ldapUserObjectLabel.setEnabled(on);
        ldapUserAttributeLabel.setEnabled(on);
        ldapUserFilterPreviewLabel.setEnabled(on);
        ldapGroupObjectLabel.setEnabled(on && jCBUseLDAPgroup.isSelected());
        ldapGroupAttributeLabel.setEnabled(on && jCBUseLDAPgroup.isSelected());
        ldapGroupFilterPreviewLabel.setEnabled(on && jCBUseLDAPgroup.isSelected());
        // Only the certificate label is handled here; the certificate field itself follows the TLS
        // listener and setValues.
        LDAPTLSCertLabel.setEnabled(on && jCBUseLDAPTLS.isSelected());

        // The no-group option follows the master switch alone, independent of the group checkbox.
        jCBLoginNoLDAPgroup.setEnabled(on);
    }


    /********************************************************************************/

    /**
     * Refreshes the LDAP user preview.
     */
    private void updateUserPreview() {

        // Reads both fields afresh on each call, so any of the document listeners can call it
        // without passing arguments.
        String object = jTFLoginUserObject.getText();
        String attribute = jTFLoginUserAttribute.getText();

        // The filter text comes from the manager's static generateSearchFilter, with the literal
        // placeholder [username] in place of a real login name.
        jTFLoginUserFilterPreview.setText(
            WAVEParametersManager.generateSearchFilter(object, attribute, "[username]"));
    }

    /********************************************************************************/

    /**
     * Refreshes the LDAP group preview.
     */
    private void updateGroupPreview() {

        // Both inputs are read before the checkbox test; the combo box always has a selection, so
        // getSelectedItem is not null.
        String object = jTFLoginGroupObject.getText();
        String attribute = jCBLoginGroupAttribute.getSelectedItem().toString();

        // With group search off, the preview is blanked and no filter is built; this also covers
        // the call made when the group listener clears the object field.
        if (!jCBUseLDAPgroup.isSelected()) {
            jTFLoginGroupFilterPreview.setText("");
            return;
        }

        // Uses the same generator and [username] placeholder as the user preview, with the group
        // object class and the chosen member attribute.
        jTFLoginGroupFilterPreview.setText(
                WAVEParametersManager.generateSearchFilter(object, attribute, "[username]"));
    }
}
