/*
 * Builds a settings panel for guest sizing defaults and monitoring thresholds, fills it from the
 * shared WAVEParametersManager instance, checks the entries, and turns them back into name/value
 * pairs for saving. The constructor runs initialize, which creates every text field and radio
 * button and nests them in titled sub-panels. It then runs setValues, which copies stored
 * parameters into those widgets. validatePanel reads the fields in a fixed order and returns the
 * first error message, or an empty string when every check passes. buildChangeMap reads the same
 * widgets under the same parameter names that setValues loads from, so a saved value reloads into
 * the field it came from.
 */
package com.DORTAFEN.WAVE.application.subclasses.panels;

import com.DORTAFEN.WAVE.application.subclasses.factories.WAVETextFieldFactory;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.utils.WAVEconv;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Overrides initialize, setValues, validatePanel and buildChangeMap. The mandatory-error prefix,
 * the checkMandatory, checkValues, checkParamisValid and checkParamisNumber tests, and
 * updateChangeMap are inherited and are not defined in this class. Every widget field below stays
 * null until initialize has run.
 */
public class WAVEParametersSubPanelThreshold extends WAVEParametersSubPanelAbstract
{
    /**
     * The same two captions label both radio groups, one under CPUs and one under memory. In each
     * group, the first caption is the choice that buildChangeMap stores as "true".
     */
    private static final String ADD_DYNAMIC_PRESIST = "Persistent Across Guest Restart";
	private static final String ADD_DYNAMIC_TEMPORARY = "Temporary Untill Guest is Logged Off";
    /**
     * These two suffixes are appended after "The " plus a field name. For example,
     * checkMandatoryPositive builds "The Maximum Memory (MB) value for z/VM guest must be greater
     * than 0."
     */
    private static final String VALUE_FOR_Z_VM_GUEST_MUST_BE_GREATER_THAN_0 = " value for z/VM guest must be greater than 0.";
    private static final String VALUE_FOR_Z_VM_GUEST_MUST_BE_NUMBER = " value for z/VM guest must be a number.";
    /**
     * The messages from here to the end of this block are returned unchanged by validatePanel when
     * a between-field ordering check fails, so each text should name the two fields it compares.
     */
    private static final String DEFAULT_MAXIMUM_CPUS_VALUE_GREATER_THAN_THRESHOLD_MESSAGE = "The Default Maximum CPUs value must be less than or equal to the Threshold Maximum CPUs value.";
    /**
     * Used when Maximum CPUs is above the hard limit "64" that validatePanel passes in. The text
     * ends with a space and no number, so the limit itself never appears in the message.
     */
    private static final String THRESHOLD_MAXIMUM_CPUS_VALUE_GREATER_THAN_ZVM_LIMITATION = "The Maximum CPUs Threshold value must be less than or equal to the z/VM limitation ";
    private static final String DEFAULT_INITIAL_CPUS_VALUE_GREATER_THAN_THRESHOLD_MESSAGE = "The Default Initial CPUs value must be less than or equal to the Default Maximum CPUs value.";
    private static final String DEFAULT_INITIAL_MEMORY_GREATER_THAN_MAXIMUM_MEMORY_THRESHOLD_MESSAGE = "The Default Initial Memory value must be less than or equal to the Maximum Memory Threshold";
    private static final String DEFAULT_MAXIMUM_MEMORY_GREATER_THAN_MAXIMUM_MEMORY_THRESHOLD = "The Default Maximum Memory value must be less than or equal to the Maximum Memory Threshold";
    private static final String DEFAULT_INITIAL_MEMORY_GREATER_THAN_DEFAULT_MAXIMUM_MEMORY_MESSAGE = "The Default Initial Memory value must be less than or equal to the Default Maximum Memory.";
    /**
     * Returned when Default Initial plus Default Standby plus Default Reserved memory is greater
     * than Default Maximum memory.
     */
    private static final String DEFAULT_MEMORY_GREATER_THAN_MAXIMUM_MEMORY_DEFAULT = "The sum of Default Initial Memory, Default Standby Memory and Default Reserved Memory sizes cannot exceeds the Default Maximum Memory size.";

	private static final long serialVersionUID = 1L;
    /**
     * Pixel padding added to the left and right of every label built by createLabel, so label text
     * does not touch the field or border beside it.
     */
    private static final int GAP = 5;
    
    /**
     * Disk space default and maximum, in MB. validatePanel requires both, and they must pass
     * checkValues with the default given first.
     */
    private JTextField jTFThresholdDefaultDiskspace = null;    
	private JTextField jTFThresholdMaxDiskspace = null;
	
    /**
     * CPU fields. Default Initial is bounded by Default Maximum, which is in turn bounded by
     * Maximum CPUs. Because of this chain, Default Initial can never be above the threshold once
     * validation passes.
     */
    private JTextField jTFDefaultMaxCPUs = null;
    private JTextField jTFDefaultInitialCPUs = null;
    private JTextField jTFThresholdMaxCPUs = null;
    /**
     * The two buttons join one ButtonGroup in initialize, so selecting one clears the other.
     * setValues always selects one of them, so after construction exactly one is on.
     */
    private JRadioButton cpuDynamicPresist = null;
    private JRadioButton cpuDynamicTemporary = null;
    
    /**
     * A single width value shared by all five memory fields, so they line up in one column.
     */
    private final int memFieldSize = 7;
    /**
     * Memory fields in MB. Initial and maximum defaults are each bounded by the threshold. Standby
     * and reserved only need to be numbers, but their sum with the initial value must fit within
     * the default maximum.
     */
    private JTextField jTFThresholdMaxMemory = null;
	private JTextField jTFDefaultInitMemory = null;
	private JTextField jTFDefaultMaxMemory = null;
	private JTextField jTFDefaultStandbyMemory = null;
	private JTextField jTFDefaultReservedMemory = null;
	private JRadioButton memoryDynamicPresist = null;
	private JRadioButton memoryDynamicTemporary = null;
    
	/**
	 * Spool and page utilization percentages. Each warning must be strictly below its error value,
	 * and all values must lie within 0 to 100.
	 */
	private JTextField jTFThresholdErrorSpool = null;
	private JTextField jTFThresholdWarningSpool = null;
    private JTextField jTFThresholdErrorPage = null;
    private JTextField jTFThresholdWarningPage = null;
    
    /**
     * Linux file system utilization percentages, held to the same 0 to 100 range and the same rule
     * that error must be greater than warning.
     */
    private JTextField jTFLinuxFSWarningThreshold = null;
    private JTextField jTFLinuxFSErrorThreshold = null;
    
    /**
     * Virtual to real values must satisfy warning < error < max display. Unlike the percentage
     * groups, they have no upper cap of 100, which is why these fields are created wider.
     */
    private JTextField jTFThresholdMaxVirtualToReal = null;
    private JTextField jTFThresholdErrorVirtualToReal = null;
	private JTextField jTFThresholdWarningVirtualToReal = null;
    
    
    /**
     * Class constructor
     * @param name - Name of the panel
     */
    public WAVEParametersSubPanelThreshold(String name)
    {
        // initialize must run before setValues, because setValues writes into the fields that
        // initialize creates. Reversing the order would hit null fields as soon as a stored
        // parameter exists.
        super(name);
        initialize();
        setValues();
    }
	
    @Override
	protected void initialize()
	{
        // This layout is replaced by the GridBagLayout that addAllPanelsToThisClassPanel sets at
        // the end of initialize. That happens before any component is added to this panel.
        setLayout(new BorderLayout(10,10));
        
        // The width argument passed to the factory differs by group: 8 for disk, 3 for CPUs,
        // memFieldSize for memory, 2 for percentages and 4 for virtual to real.
        jTFThresholdDefaultDiskspace = WAVETextFieldFactory.createTextFieldNum(8);
        jTFThresholdMaxDiskspace = WAVETextFieldFactory.createTextFieldNum(8);
        
        jTFThresholdMaxCPUs = WAVETextFieldFactory.createTextFieldNum(3);
        jTFDefaultInitialCPUs = WAVETextFieldFactory.createTextFieldNum(3);
        jTFDefaultMaxCPUs = WAVETextFieldFactory.createTextFieldNum(3);	
    	cpuDynamicPresist = new JRadioButton(ADD_DYNAMIC_PRESIST);
    	cpuDynamicTemporary = new JRadioButton(ADD_DYNAMIC_TEMPORARY);
    	// The group is only referenced locally. It still enforces that one button at a time is
    	// selected, because each radio button keeps a link to its group.
    	ButtonGroup cpuDynamicGroup = new ButtonGroup();
    	cpuDynamicGroup.add(cpuDynamicPresist);
    	cpuDynamicGroup.add(cpuDynamicTemporary);
    	
    	jTFThresholdMaxMemory = WAVETextFieldFactory.createTextFieldNum(memFieldSize);
        jTFDefaultInitMemory = WAVETextFieldFactory.createTextFieldNum(memFieldSize);
        jTFDefaultMaxMemory = WAVETextFieldFactory.createTextFieldNum(memFieldSize);
        jTFDefaultStandbyMemory = WAVETextFieldFactory.createTextFieldNum(memFieldSize);
        jTFDefaultReservedMemory =  WAVETextFieldFactory.createTextFieldNum(memFieldSize);
    	memoryDynamicPresist = new JRadioButton(ADD_DYNAMIC_PRESIST);
    	memoryDynamicTemporary = new JRadioButton(ADD_DYNAMIC_TEMPORARY);
    	ButtonGroup memoryDynamicGroup = new ButtonGroup();
    	memoryDynamicGroup.add(memoryDynamicPresist);
    	memoryDynamicGroup.add(memoryDynamicTemporary);
    	
        jTFThresholdWarningSpool = WAVETextFieldFactory.createTextFieldNum(2);
        jTFThresholdErrorSpool = WAVETextFieldFactory.createTextFieldNum(2);
        jTFThresholdWarningPage = WAVETextFieldFactory.createTextFieldNum(2);
        jTFThresholdErrorPage = WAVETextFieldFactory.createTextFieldNum(2);
        
        
        jTFLinuxFSWarningThreshold = WAVETextFieldFactory.createTextFieldNum(2);
        jTFLinuxFSErrorThreshold = WAVETextFieldFactory.createTextFieldNum(2);
        
        jTFThresholdMaxVirtualToReal = WAVETextFieldFactory.createTextFieldNum(4);
        jTFThresholdErrorVirtualToReal = WAVETextFieldFactory.createTextFieldNum(4);
        jTFThresholdWarningVirtualToReal = WAVETextFieldFactory.createTextFieldNum(4);
        
        
        // Every label goes through createLabel for its side padding. Each label is passed to
        // exactly one init panel method, because a Swing component can sit in only one parent
        // container.
        JLabel defDefaultInitCPUsLabel = createLabel("Default Initial CPUs");
        JLabel defDefaultMaxCPUsLabel = createLabel("Default Maximum CPUs");
        JLabel defThresholdMaxCPULabel = createLabel("Maximum CPUs");
        
        JLabel thresholdMaxMemoryLabel = createLabel("Maximum Memory (MB)");
        JLabel defaultInitMemoryLabel = createLabel("Default Initial Memory (MB)");
        JLabel defaultMaxMemoryLabel = createLabel("Default Maximum Memory (MB)");
        JLabel defaultStandbyMemoryLabel = createLabel("Default Standby Memory (MB)");
        JLabel defaultResrvedMemoryLabel = createLabel("Default Reserved Memory (MB)");
        
        JLabel defDiskLabel = createLabel("Default Initial Disk Space (MB)");
        JLabel maxDisLabel = createLabel("Maximum Disk Space (MB)");
        
        JLabel linuxFSErrorThreshLabel = createLabel("Linux FS Utilization Error");
        JLabel linuxFSWarningThreshLabel = createLabel("Linux FS Utilization Warning");
        
        JLabel SpoolThreshErrorLabel = createLabel("Spool Utilization Error");
        JLabel SpoolThreshWarningLabel = createLabel("Spool Utilization Warning");
        
        JLabel PageThreshErrorLabel = createLabel("Page Utilization Error");
        JLabel PageThreshWarningLabel = createLabel("Page Utilization Warning");
        
        JLabel memoryThreshErrorLabel = createLabel("Virtual to Real Utilization Error");
        JLabel memoryThreshWarningLabel = createLabel("Virtual to Real Utilization Warning");
        JLabel memoryThreshMaxLabel = createLabel("Virtual to Real Utilization Max Display");
        
        
        // The CPU column puts the single-row threshold panel at NORTH, at its preferred height.
        // The defaults panel goes at CENTER and takes whatever height remains.
        JPanel threshCPUPanel = initCpuThresholdPanel(defThresholdMaxCPULabel);

        JPanel defaultCPUPanel = initCpuDefaultsPanel(defDefaultInitCPUsLabel, defDefaultMaxCPUsLabel);
    	
        JPanel guestCpuPanel = new JPanel();
        guestCpuPanel.setLayout(new BorderLayout(5,5));
        guestCpuPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),
        		"z/VM Guest CPUs"));
        guestCpuPanel.add(threshCPUPanel, BorderLayout.NORTH);
        guestCpuPanel.add(defaultCPUPanel, BorderLayout.CENTER);
        
        // The two dynamic-add panels build their own header labels internally. They wire in the
        // radio buttons created above, so these calls must follow the button creation.
        JPanel defaultAddCPUPanel = initAddCpuDefaultsPanel();
        
        JPanel threshStoragePanel = initStorageThresholdPanel(thresholdMaxMemoryLabel);
        
        JPanel defaultStoragePanel = initDefaultStorageThresholdPanel(defaultInitMemoryLabel,
				defaultMaxMemoryLabel, defaultStandbyMemoryLabel, defaultResrvedMemoryLabel);
        
        // Memory uses the same NORTH threshold and CENTER defaults arrangement as CPUs, so the two
        // top cells of the grid look alike.
        JPanel guestMemorySizes = new JPanel();
        guestMemorySizes.setLayout(new BorderLayout(5,5));
        guestMemorySizes.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),
        		"z/VM Guest Memory Sizes"));
        guestMemorySizes.add(threshStoragePanel, BorderLayout.NORTH);
        guestMemorySizes.add(defaultStoragePanel, BorderLayout.CENTER);
        
        JPanel defaultAddMemoryPanel = initAddMemoryDefaultsPanel();
        
        // The spool and page panels are stacked into one grid cell later, by
        // addAllPanelsToThisClassPanel.
        JPanel threshSpoolPanel = initSpoolThresholdPanel(SpoolThreshErrorLabel,
				SpoolThreshWarningLabel);

        JPanel thresholdsPagePanel = InitPageThresholdPanel(PageThreshErrorLabel,
				PageThreshWarningLabel);

        JPanel threshVirtualToRealPanel = InitMemoryVirtualToRealPanel(memoryThreshErrorLabel,
				memoryThreshWarningLabel, memoryThreshMaxLabel);
        
        JPanel threshLinuxPanel = InitLinuxThresholdPanel(linuxFSErrorThreshLabel,
				linuxFSWarningThreshLabel);
		
        JPanel threshDiskPanel = InitDiskspacePanel(defDiskLabel, maxDisLabel);
        
        // Hands the nine finished sub-panels to the grid placement step. The argument order must
        // match that method's parameter list, which differs from the order the panels were built
        // in.
        addAllPanelsToThisClassPanel(guestCpuPanel, guestMemorySizes, defaultAddCPUPanel,
				defaultAddMemoryPanel, threshSpoolPanel, thresholdsPagePanel, threshVirtualToRealPanel,
				threshLinuxPanel, threshDiskPanel);
    }

	/**
	 * Lays out four rows of two columns using one reused GridBagConstraints. Row 0 holds CPUs and
	 * memory sizes, row 1 the two dynamic-add defaults, row 2 disk and Linux, and row 3 spool plus
	 * page next to virtual to real. Only gridx and gridy change between add calls.
	 */
	private void addAllPanelsToThisClassPanel(JPanel guestCpuPanel, JPanel guestMemorySizes,
			JPanel defaultAddCPUPanel, JPanel defaultAddMemoryPanel, JPanel threshSpoolPanel,
			JPanel thresholdsPagePanel, JPanel threshVirtualToRealPanel, JPanel threshLinuxPanel,
			JPanel threshDiskPanel)
	{
		// Replacing the layout manager here discards the BorderLayout set at the start of
		// initialize. All add calls below therefore use GridBag constraints.
		setLayout(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridy = 0;
        // The weights are relative. Both columns get 0.5 and all four rows get 0.333, so extra
        // width and height are split evenly among columns and among rows.
        constraints.weightx = 0.5;
        constraints.weighty = 0.333;
        // BOTH stretches each sub-panel to fill its cell, so titled borders in the same row line
        // up. NORTHWEST only matters when a cell is larger than a panel that cannot grow.
        constraints.fill = GridBagConstraints.BOTH;
        constraints.gridx = 0;
        add(guestCpuPanel, constraints);
        constraints.gridx = 1;
        add(guestMemorySizes, constraints);
        // Each new row increments gridy and resets gridx to 0. Forgetting the reset would push the
        // left panel into the right column.
        constraints.gridy++;
        constraints.gridx = 0;
        add(defaultAddCPUPanel, constraints);
        constraints.gridx = 1;
        add(defaultAddMemoryPanel, constraints);
        constraints.gridy++;
        constraints.gridx = 0;
        add(threshDiskPanel, constraints);
        constraints.gridx = 1;
        add(threshLinuxPanel, constraints);
        constraints.gridy++;
        // Spool and page share one cell through a two-row GridLayout with 5-pixel gaps. This gives
        // each of them exactly half of that cell's height.
        JPanel bottomLefttPanel = new JPanel();
        bottomLefttPanel.setLayout(new GridLayout(2,1,5,5));
        bottomLefttPanel.add(threshSpoolPanel);
        bottomLefttPanel.add(thresholdsPagePanel);
        constraints.gridx = 0;
        add(bottomLefttPanel, constraints);
        constraints.gridx = 1;
        add(threshVirtualToRealPanel, constraints);
	}

	/**
	 * Each init panel method below follows the same GroupLayout pattern. Horizontally, a sequence
	 * of two parallel groups makes a label column and a field column. Vertically, a sequence of
	 * parallel groups makes one row per label and field pair.
	 */
	private JPanel InitDiskspacePanel(JLabel defDiskLabel, JLabel maxDisLabel)
	{
		JPanel threshDiskPanel = new JPanel();
        threshDiskPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),"z/VM Guest Disk Space Thresholds"));
        
        GroupLayout diskLayout = new GroupLayout(threshDiskPanel);
        threshDiskPanel.setLayout(diskLayout);
        diskLayout.setAutoCreateGaps(true);
        // Passing PREFERRED_SIZE as the minimum and maximum, with DEFAULT_SIZE as the preferred
        // size, pins each field to its preferred width. Fields stay sized by their width argument
        // instead of stretching across the panel.
        diskLayout.setHorizontalGroup(diskLayout.createSequentialGroup()
        		.addGroup(diskLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
        				.addComponent(defDiskLabel)
        				.addComponent(maxDisLabel))
        		.addGroup(diskLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
        				.addComponent(jTFThresholdDefaultDiskspace,GroupLayout.PREFERRED_SIZE,
        						GroupLayout.DEFAULT_SIZE,
        						GroupLayout.PREFERRED_SIZE)
        				.addComponent(jTFThresholdMaxDiskspace,GroupLayout.PREFERRED_SIZE,
        						GroupLayout.DEFAULT_SIZE,
        						GroupLayout.PREFERRED_SIZE)));
        // Every component must be added to both the horizontal and the vertical group. GroupLayout
        // reports an error at layout time for a component that appears in only one dimension.
        // CENTER alignment centers each label vertically against its taller text field.
        diskLayout.setVerticalGroup(diskLayout.createSequentialGroup()
        		.addGroup(diskLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
        				.addComponent(defDiskLabel)
        		.addComponent(jTFThresholdDefaultDiskspace,GroupLayout.PREFERRED_SIZE,
					 GroupLayout.DEFAULT_SIZE,
					 GroupLayout.PREFERRED_SIZE))
        		.addGroup(diskLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
        				.addComponent(maxDisLabel)
        				.addComponent(jTFThresholdMaxDiskspace,GroupLayout.PREFERRED_SIZE,
						 		GroupLayout.DEFAULT_SIZE,
						 		GroupLayout.PREFERRED_SIZE)));
		return threshDiskPanel;
	}

	/**
	 * The arguments are taken error first, but the rows are built warning first. The same holds
	 * for the page and spool panels, so warning always appears above error on screen.
	 */
	private JPanel InitLinuxThresholdPanel(JLabel linuxFSErrorThreshLabel, JLabel linuxFSWarningThreshLabel)
	{
		JPanel threshLinuxPanel = new JPanel();
        threshLinuxPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),"Linux Thresholds"));
        
        GroupLayout linuxLayout = new GroupLayout(threshLinuxPanel);
        threshLinuxPanel.setLayout(linuxLayout);
        linuxLayout.setAutoCreateGaps(true);
        linuxLayout.setHorizontalGroup(linuxLayout.createSequentialGroup()
        		.addGroup(linuxLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
        				.addComponent(linuxFSWarningThreshLabel)
        				.addComponent(linuxFSErrorThreshLabel))
        		.addGroup(linuxLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
        				.addComponent(jTFLinuxFSWarningThreshold,GroupLayout.PREFERRED_SIZE,
						 		GroupLayout.DEFAULT_SIZE,
						 		GroupLayout.PREFERRED_SIZE)
        				.addComponent(jTFLinuxFSErrorThreshold,GroupLayout.PREFERRED_SIZE,
						 		GroupLayout.DEFAULT_SIZE,
						 		GroupLayout.PREFERRED_SIZE)));
        linuxLayout.setVerticalGroup(linuxLayout.createSequentialGroup()
        		.addGroup(linuxLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
        				.addComponent(linuxFSWarningThreshLabel)
        				.addComponent(jTFLinuxFSWarningThreshold,GroupLayout.PREFERRED_SIZE,
						 		GroupLayout.DEFAULT_SIZE,
						 		GroupLayout.PREFERRED_SIZE))
        		.addGroup(linuxLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
        				.addComponent(linuxFSErrorThreshLabel)
        				.addComponent(jTFLinuxFSErrorThreshold,GroupLayout.PREFERRED_SIZE,
						 		GroupLayout.DEFAULT_SIZE,
						 		GroupLayout.PREFERRED_SIZE)));
		return threshLinuxPanel;
	}

	/**
	 * Three rows ordered warning, error, max display. This matches the strictly increasing order
	 * that validatePanel enforces on these values.
	 */
	private JPanel InitMemoryVirtualToRealPanel(JLabel memoryThreshErrorLabel,
			JLabel memoryThreshWarningLabel, JLabel memoryThreshMaxLabel)
	{
		JPanel threshVirtualToRealPanel = new JPanel();
        threshVirtualToRealPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),"Virtual to Real  Thresholds"));
        
        GroupLayout memoryLayout = new GroupLayout(threshVirtualToRealPanel);
        threshVirtualToRealPanel.setLayout(memoryLayout);
        memoryLayout.setAutoCreateGaps(true);
        memoryLayout.setHorizontalGroup(memoryLayout.createSequentialGroup()
        	.addGroup(memoryLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
        		.addComponent(memoryThreshWarningLabel)
        		.addComponent(memoryThreshErrorLabel)
        		.addComponent(memoryThreshMaxLabel))
        	.addGroup(memoryLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
        		.addComponent(jTFThresholdWarningVirtualToReal,GroupLayout.PREFERRED_SIZE,
				 		GroupLayout.DEFAULT_SIZE,
				 		GroupLayout.PREFERRED_SIZE)
        		.addComponent(jTFThresholdErrorVirtualToReal,GroupLayout.PREFERRED_SIZE,
				 		GroupLayout.DEFAULT_SIZE,
				 		GroupLayout.PREFERRED_SIZE)
        		.addComponent(jTFThresholdMaxVirtualToReal,GroupLayout.PREFERRED_SIZE,
				 		GroupLayout.DEFAULT_SIZE,
				 		GroupLayout.PREFERRED_SIZE)));
        memoryLayout.setVerticalGroup(memoryLayout.createSequentialGroup()
        		.addGroup(memoryLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
        				.addComponent(memoryThreshWarningLabel)
        				.addComponent(jTFThresholdWarningVirtualToReal,GroupLayout.PREFERRED_SIZE,
					 		GroupLayout.DEFAULT_SIZE,
					 		GroupLayout.PREFERRED_SIZE))
        		.addGroup(memoryLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
        				.addComponent(memoryThreshErrorLabel)
        				.addComponent(jTFThresholdErrorVirtualToReal,GroupLayout.PREFERRED_SIZE,
					 		GroupLayout.DEFAULT_SIZE,
					 		GroupLayout.PREFERRED_SIZE))
        		.addGroup(memoryLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
        				.addComponent(memoryThreshMaxLabel)
        				.addComponent(jTFThresholdMaxVirtualToReal,GroupLayout.PREFERRED_SIZE,
					 		GroupLayout.DEFAULT_SIZE,
					 		GroupLayout.PREFERRED_SIZE)));
		return threshVirtualToRealPanel;
	}

	/**
	 * Same two-row warning then error structure as the Linux panel, applied to the page fields.
	 */
	private JPanel InitPageThresholdPanel(JLabel PageThreshErrorLabel, JLabel PageThreshWarningLabel)
	{
		JPanel threshPagePanel = new JPanel();
        threshPagePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),"Page Thresholds"));
        
        GroupLayout pageLayout = new GroupLayout(threshPagePanel);
        threshPagePanel.setLayout(pageLayout);
        pageLayout.setAutoCreateGaps(true);
        pageLayout.setHorizontalGroup(pageLayout.createSequentialGroup()
        		.addGroup(pageLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
        				.addComponent(PageThreshWarningLabel)
        				.addComponent(PageThreshErrorLabel))
        		.addGroup(pageLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
        				.addComponent(jTFThresholdWarningPage,GroupLayout.PREFERRED_SIZE,
						 		GroupLayout.DEFAULT_SIZE,
						 		GroupLayout.PREFERRED_SIZE)
        				.addComponent(jTFThresholdErrorPage,GroupLayout.PREFERRED_SIZE,
						 		GroupLayout.DEFAULT_SIZE,
						 		GroupLayout.PREFERRED_SIZE)));
        pageLayout.setVerticalGroup(pageLayout.createSequentialGroup()
        		.addGroup(pageLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
        				.addComponent(PageThreshWarningLabel)
						.addComponent(jTFThresholdWarningPage,GroupLayout.PREFERRED_SIZE,
						 		GroupLayout.DEFAULT_SIZE,
						 		GroupLayout.PREFERRED_SIZE))
        		.addGroup(pageLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
        				.addComponent(PageThreshErrorLabel)
						.addComponent(jTFThresholdErrorPage,GroupLayout.PREFERRED_SIZE,
							 		GroupLayout.DEFAULT_SIZE,
							 		GroupLayout.PREFERRED_SIZE)));
		return threshPagePanel;
	}

	/**
	 * Same structure again for the spool fields. This panel is placed above the page panel in the
	 * shared bottom-left cell.
	 */
	private JPanel initSpoolThresholdPanel(JLabel SpoolThreshErrorLabel, JLabel SpoolThreshWarningLabel)
	{
		JPanel threshSpoolPanel = new JPanel();
        threshSpoolPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),"Spool Thresholds"));

        GroupLayout spoolLayout = new GroupLayout(threshSpoolPanel);
        threshSpoolPanel.setLayout(spoolLayout);
        spoolLayout.setAutoCreateGaps(true);
        spoolLayout.setHorizontalGroup(spoolLayout.createSequentialGroup()
        		.addGroup(spoolLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
        				.addComponent(SpoolThreshWarningLabel)
        				.addComponent(SpoolThreshErrorLabel))
        		.addGroup(spoolLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
        				.addComponent(jTFThresholdWarningSpool,GroupLayout.PREFERRED_SIZE,
						 		GroupLayout.DEFAULT_SIZE,
						 		GroupLayout.PREFERRED_SIZE)
        				.addComponent(jTFThresholdErrorSpool,GroupLayout.PREFERRED_SIZE,
						 		GroupLayout.DEFAULT_SIZE,
						 		GroupLayout.PREFERRED_SIZE)));
        spoolLayout.setVerticalGroup(spoolLayout.createSequentialGroup()
        		.addGroup(spoolLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
						.addComponent(SpoolThreshWarningLabel)
						.addComponent(jTFThresholdWarningSpool,GroupLayout.PREFERRED_SIZE,
						 		GroupLayout.DEFAULT_SIZE,
						 		GroupLayout.PREFERRED_SIZE))
        		.addGroup(spoolLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
						.addComponent(SpoolThreshErrorLabel)
						.addComponent(jTFThresholdErrorSpool,GroupLayout.PREFERRED_SIZE,
							 		GroupLayout.DEFAULT_SIZE,
							 		GroupLayout.PREFERRED_SIZE)));
		return threshSpoolPanel;
	}

	/**
	 * Four rows, in the order initial, maximum, standby, reserved. The four fields share one
	 * column, so the memFieldSize width keeps them aligned.
	 */
	private JPanel initDefaultStorageThresholdPanel(JLabel defaultInitMemoryLabel,
			JLabel defaultMaxMemoryLabel, JLabel defaultStandbyMemoryLabel, JLabel defaultResrvedMemoryLabel)
	{
		JPanel defaultStoragePanel = new JPanel();
        defaultStoragePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),"Defaults for a New Guest"));
        GroupLayout defualtStorageLayout = new GroupLayout(defaultStoragePanel);
        defaultStoragePanel.setLayout(defualtStorageLayout);
        defualtStorageLayout.setAutoCreateGaps(true);
        defualtStorageLayout.setHorizontalGroup(defualtStorageLayout.createSequentialGroup()
        		.addGroup(defualtStorageLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
        				.addComponent(defaultInitMemoryLabel)
        				.addComponent(defaultMaxMemoryLabel)
        				.addComponent(defaultStandbyMemoryLabel)
        				.addComponent(defaultResrvedMemoryLabel))
        		.addGroup(defualtStorageLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
        				.addComponent(jTFDefaultInitMemory,GroupLayout.PREFERRED_SIZE,
						 		GroupLayout.DEFAULT_SIZE,
						 		GroupLayout.PREFERRED_SIZE)
        				.addComponent(jTFDefaultMaxMemory,GroupLayout.PREFERRED_SIZE,
						 		GroupLayout.DEFAULT_SIZE,
						 		GroupLayout.PREFERRED_SIZE)
        				.addComponent(jTFDefaultStandbyMemory,GroupLayout.PREFERRED_SIZE,
						 		GroupLayout.DEFAULT_SIZE,
						 		GroupLayout.PREFERRED_SIZE)
        				.addComponent(jTFDefaultReservedMemory,GroupLayout.PREFERRED_SIZE,
						 		GroupLayout.DEFAULT_SIZE,
						 		GroupLayout.PREFERRED_SIZE)));
        defualtStorageLayout.setVerticalGroup(defualtStorageLayout.createSequentialGroup()
        		.addGroup(defualtStorageLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
        				.addComponent(defaultInitMemoryLabel)
        				.addComponent(jTFDefaultInitMemory,GroupLayout.PREFERRED_SIZE,
						 		GroupLayout.DEFAULT_SIZE,
						 		GroupLayout.PREFERRED_SIZE))
        		.addGroup(defualtStorageLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
        				.addComponent(defaultMaxMemoryLabel)
        				.addComponent(jTFDefaultMaxMemory,GroupLayout.PREFERRED_SIZE,
						 		GroupLayout.DEFAULT_SIZE,
						 		GroupLayout.PREFERRED_SIZE))
        		.addGroup(defualtStorageLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
        				.addComponent(defaultStandbyMemoryLabel)
        				.addComponent(jTFDefaultStandbyMemory,GroupLayout.PREFERRED_SIZE,
						 		GroupLayout.DEFAULT_SIZE,
						 		GroupLayout.PREFERRED_SIZE))
        		.addGroup(defualtStorageLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
        				.addComponent(defaultResrvedMemoryLabel)
        				.addComponent(jTFDefaultReservedMemory,GroupLayout.PREFERRED_SIZE,
							 		GroupLayout.DEFAULT_SIZE,
							 		GroupLayout.PREFERRED_SIZE)));
		return defaultStoragePanel;
	}

	/**
	 * A single label and field row for Maximum Memory. The one-column parallel groups still follow
	 * the general pattern, which makes it easy to add rows later.
	 */
	private JPanel initStorageThresholdPanel(JLabel thresholdMaxMemoryLabel)
	{
		JPanel threshStoragePanel = new JPanel();
        threshStoragePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),"Thresholds"));
        GroupLayout storageLayout = new GroupLayout(threshStoragePanel);
        threshStoragePanel.setLayout(storageLayout);
        storageLayout.setAutoCreateGaps(true);
        storageLayout.setHorizontalGroup(storageLayout.createSequentialGroup()
        		.addGroup(storageLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
        				.addComponent(thresholdMaxMemoryLabel))
        		.addGroup(storageLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
        				.addComponent(jTFThresholdMaxMemory,GroupLayout.PREFERRED_SIZE,
						 		GroupLayout.DEFAULT_SIZE,
						 		GroupLayout.PREFERRED_SIZE)));
        storageLayout.setVerticalGroup(storageLayout.createSequentialGroup()
        		.addGroup(storageLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
        				.addComponent(thresholdMaxMemoryLabel)
        				.addComponent(jTFThresholdMaxMemory,GroupLayout.PREFERRED_SIZE,
						 		GroupLayout.DEFAULT_SIZE,
						 		GroupLayout.PREFERRED_SIZE)));
		return threshStoragePanel;
	}

	/**
	 * Two rows, Default Initial CPUs above Default Maximum CPUs. This matches the order of the
	 * checks between them in validatePanel.
	 */
	private JPanel initCpuDefaultsPanel(JLabel defDefaultInitCPUsLabel, JLabel defDefaultMaxCPUsLabel)
	{
		JPanel defaultCPUPanel = new JPanel();
        defaultCPUPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),"Defaults for a New Guest"));
        GroupLayout cpuDefaultLayout = new GroupLayout(defaultCPUPanel);
        defaultCPUPanel.setLayout(cpuDefaultLayout);
        cpuDefaultLayout.setAutoCreateGaps(true);
        cpuDefaultLayout.setHorizontalGroup(cpuDefaultLayout.createSequentialGroup()
        		.addGroup(cpuDefaultLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
        				.addComponent(defDefaultInitCPUsLabel)
        				.addComponent(defDefaultMaxCPUsLabel))
        		.addGroup(cpuDefaultLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
        				.addComponent(jTFDefaultInitialCPUs,GroupLayout.PREFERRED_SIZE,
						 		GroupLayout.DEFAULT_SIZE,
						 		GroupLayout.PREFERRED_SIZE)
        				.addComponent(jTFDefaultMaxCPUs,GroupLayout.PREFERRED_SIZE,
						 		GroupLayout.DEFAULT_SIZE,
						 		GroupLayout.PREFERRED_SIZE)));
        cpuDefaultLayout.setVerticalGroup(cpuDefaultLayout.createSequentialGroup()
        		.addGroup(cpuDefaultLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
        				.addComponent(defDefaultInitCPUsLabel)
        				.addComponent(jTFDefaultInitialCPUs,GroupLayout.PREFERRED_SIZE,
						 		GroupLayout.DEFAULT_SIZE,
						 		GroupLayout.PREFERRED_SIZE))
        		.addGroup(cpuDefaultLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
        				.addComponent(defDefaultMaxCPUsLabel)
        				.addComponent(jTFDefaultMaxCPUs,GroupLayout.PREFERRED_SIZE,
						 		GroupLayout.DEFAULT_SIZE,
						 		GroupLayout.PREFERRED_SIZE)));
		return defaultCPUPanel;
	}

	/**
	 * A single row for the Maximum CPUs threshold, sitting at NORTH in the CPU column.
	 */
	private JPanel initCpuThresholdPanel(JLabel defThresholdMaxCPULabel)
	{
		JPanel threshCPUPanel = new JPanel();
        threshCPUPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),"Thresholds"));
        GroupLayout cpuLayout = new GroupLayout(threshCPUPanel);
        threshCPUPanel.setLayout(cpuLayout);
        cpuLayout.setAutoCreateGaps(true);
        cpuLayout.setHorizontalGroup(cpuLayout.createSequentialGroup()
        		.addGroup(cpuLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
        				.addComponent(defThresholdMaxCPULabel))
        		.addGroup(cpuLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
        				.addComponent(jTFThresholdMaxCPUs,GroupLayout.PREFERRED_SIZE,
						 		GroupLayout.DEFAULT_SIZE,
						 		GroupLayout.PREFERRED_SIZE)));
        cpuLayout.setVerticalGroup(cpuLayout.createSequentialGroup()
        		.addGroup(cpuLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
        				.addComponent(defThresholdMaxCPULabel)
        				.addComponent(jTFThresholdMaxCPUs,GroupLayout.PREFERRED_SIZE,
						 		GroupLayout.DEFAULT_SIZE,
						 		GroupLayout.PREFERRED_SIZE)));
		return threshCPUPanel;
	}

	/**
	 * One left-aligned column holding the header label and the two CPU radio buttons, each in its
	 * own vertical row, with no label and field pairing.
	 */
	private JPanel initAddCpuDefaultsPanel()
	{
		JLabel headerLbl = createLabel("Default Total New Online CPUs State:");

		JPanel addDynamicPanel = new JPanel();
		addDynamicPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),
			"Default for Adding CPUs Dynamically"));
		GroupLayout dynamicLayout = new GroupLayout(addDynamicPanel);
		// The titled border becomes the outer part of a compound border, with an empty 5-pixel top
		// margin inside it. The titled border must be set before getBorder is read, or the
		// compound border would wrap null.
		EmptyBorder margin = new EmptyBorder( 5, 0, 0, 0 );
        CompoundBorder compoundBorder = new CompoundBorder(addDynamicPanel.getBorder(), margin );
        addDynamicPanel.setBorder(compoundBorder);
        addDynamicPanel.setLayout(dynamicLayout);
        dynamicLayout.setAutoCreateGaps(true);
        dynamicLayout.setHorizontalGroup(dynamicLayout.createSequentialGroup()
        		.addGroup(dynamicLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
        				.addComponent(headerLbl,GroupLayout.PREFERRED_SIZE,
        						GroupLayout.DEFAULT_SIZE,
        						GroupLayout.PREFERRED_SIZE)
        				.addComponent(cpuDynamicPresist,GroupLayout.PREFERRED_SIZE,
						 		GroupLayout.DEFAULT_SIZE,
						 		GroupLayout.PREFERRED_SIZE)
        				.addComponent(cpuDynamicTemporary,GroupLayout.PREFERRED_SIZE,
						 		GroupLayout.DEFAULT_SIZE,
						 		GroupLayout.PREFERRED_SIZE)));
        dynamicLayout.setVerticalGroup(dynamicLayout.createSequentialGroup()
        		.addGroup(dynamicLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
        				.addComponent(headerLbl,GroupLayout.PREFERRED_SIZE,
		 		         GroupLayout.DEFAULT_SIZE,
		 		         GroupLayout.PREFERRED_SIZE))
        		.addGroup(dynamicLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
        				.addComponent(cpuDynamicPresist,GroupLayout.PREFERRED_SIZE,
						 		GroupLayout.DEFAULT_SIZE,
						 		GroupLayout.PREFERRED_SIZE))
        		.addGroup(dynamicLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
        				.addComponent(cpuDynamicTemporary,GroupLayout.PREFERRED_SIZE,
						 		GroupLayout.DEFAULT_SIZE,
						 		GroupLayout.PREFERRED_SIZE)));
       return addDynamicPanel;
	}
	/**
	 * Memory twin of the CPU dynamic-add panel. Here the compound border is built before the
	 * GroupLayout is created, which has no effect on the result because borders and layouts are
	 * independent.
	 */
	private JPanel initAddMemoryDefaultsPanel()
	{
		JLabel headerLbl = createLabel("Default Total New Online Memory State:");

		JPanel addDynamicPanel = new JPanel();
		addDynamicPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),
			"Default for Adding Memory Dynamically"));
		EmptyBorder margin = new EmptyBorder( 5, 0, 0, 0 );
        CompoundBorder compoundBorder = new CompoundBorder(addDynamicPanel.getBorder(), margin );
        addDynamicPanel.setBorder(compoundBorder);
        GroupLayout dynamicLayout = new GroupLayout(addDynamicPanel);
        addDynamicPanel.setLayout(dynamicLayout);
        dynamicLayout.setAutoCreateGaps(true);
        dynamicLayout.setHorizontalGroup(dynamicLayout.createSequentialGroup()
        		.addGroup(dynamicLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
        				.addComponent(headerLbl,GroupLayout.PREFERRED_SIZE,
        						GroupLayout.DEFAULT_SIZE,
        						GroupLayout.PREFERRED_SIZE)
        				.addComponent(memoryDynamicPresist,GroupLayout.PREFERRED_SIZE,
						 		GroupLayout.DEFAULT_SIZE,
						 		GroupLayout.PREFERRED_SIZE)
        				.addComponent(memoryDynamicTemporary,GroupLayout.PREFERRED_SIZE,
						 		GroupLayout.DEFAULT_SIZE,
						 		GroupLayout.PREFERRED_SIZE)));
        dynamicLayout.setVerticalGroup(dynamicLayout.createSequentialGroup()
        		.addGroup(dynamicLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
        				.addComponent(headerLbl,GroupLayout.PREFERRED_SIZE,
		 		         GroupLayout.DEFAULT_SIZE,
		 		         GroupLayout.PREFERRED_SIZE))
        		.addGroup(dynamicLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
        				.addComponent(memoryDynamicPresist,GroupLayout.PREFERRED_SIZE,
						 		GroupLayout.DEFAULT_SIZE,
						 		GroupLayout.PREFERRED_SIZE))
        		.addGroup(dynamicLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
        				.addComponent(memoryDynamicTemporary,GroupLayout.PREFERRED_SIZE,
						 		GroupLayout.DEFAULT_SIZE,
						 		GroupLayout.PREFERRED_SIZE)));
        return addDynamicPanel;
	}

    /* (non-Javadoc)
     * @see com.DORTAFEN.WAVE.application.subclasses.panels.WAVEParametersSubPanelAbstract#setValues()
     */
    @Override
	protected void setValues()
    {
        // Each call fills one field from the parameter of the given name. These names must stay
        // identical to the keys in buildChangeMap, or a saved value would not reload into its
        // field.
        updateTextFieldComponentWithValueParameter(jTFThresholdDefaultDiskspace, "zVMuser_Default_Diskspace");
        updateTextFieldComponentWithValueParameter(jTFThresholdMaxDiskspace, "zVMuser_Max_Diskspace");
        
        updateTextFieldComponentWithValueParameter(jTFDefaultMaxCPUs, "zVMuser_Default_Maximum_CPUs");
        updateTextFieldComponentWithValueParameter(jTFDefaultInitialCPUs, "zVMuser_Default_Initial_CPUs");        
        
        updateTextFieldComponentWithValueParameter(jTFThresholdMaxMemory, "zVMuser_Threshold_Max_Memory");
        updateTextFieldComponentWithValueParameter(jTFThresholdMaxCPUs, "zVMuser_Threshold_Maximum_CPUs");
        updateTextFieldComponentWithValueParameter(jTFDefaultInitMemory, "zVMuser_Default_Initial_Memory");
        updateTextFieldComponentWithValueParameter(jTFDefaultMaxMemory, "zVMuser_Default_Max_Memory");
        updateTextFieldComponentWithValueParameter(jTFDefaultStandbyMemory, "zVMuser_Standby_Memory");
        updateTextFieldComponentWithValueParameter(jTFDefaultReservedMemory, "zVMuser_Reserved_Memory");
        
        
        
        // The monitoring thresholds use a different name prefix from the guest sizing values
        // above. They are still loaded the same way, one field per parameter.
        updateTextFieldComponentWithValueParameter(jTFThresholdErrorSpool, "WAVE_SPOOL_ERROR_THRESHOLD");

        updateTextFieldComponentWithValueParameter(jTFThresholdWarningSpool, "WAVE_SPOOL_WARNING_THRESHOLD");

        updateTextFieldComponentWithValueParameter(jTFThresholdErrorPage, "WAVE_PAGE_ERROR_THRESHOLD");

        updateTextFieldComponentWithValueParameter(jTFThresholdWarningPage, "WAVE_PAGE_WARNING_THRESHOLD");

        updateTextFieldComponentWithValueParameter(jTFLinuxFSErrorThreshold, "WAVE_LINUX_FILESYSTEM_ERROR_THRESHOLD");
        
        updateTextFieldComponentWithValueParameter(jTFLinuxFSWarningThreshold, "WAVE_LINUX_FILESYSTEM_WARNING_THRESHOLD");
        
        updateTextFieldComponentWithValueParameter(jTFThresholdWarningVirtualToReal, "WAVE_MEMORY_WARNING_THRESHOLD");

        updateTextFieldComponentWithValueParameter(jTFThresholdErrorVirtualToReal, "WAVE_MEMORY_ERROR_THRESHOLD");
        
        updateTextFieldComponentWithValueParameter(jTFThresholdMaxVirtualToReal, "WAVE_MEMORY_MAX_VALUE");
        
        // A true value selects the persistent button and a false value selects the temporary one.
        // Because the else branch always selects something, the group never starts with neither
        // button on.
        boolean addDynamic = WAVEParametersManager.getInstance().getParameterBoolean("Add_Dynamic_Default_CPU_to_Directory");
        if (addDynamic)
        {
        	cpuDynamicPresist.setSelected(true);
        }
        else
        {
        	cpuDynamicTemporary.setSelected(true);
        }
        
        // The same local variable is reused for the memory flag. The CPU value has already been
        // applied by this point, so overwriting it is harmless.
        addDynamic = WAVEParametersManager.getInstance().getParameterBoolean("Add_Dynamic_Default_Memory_to_Directory");
        if (addDynamic)
        {
        	memoryDynamicPresist.setSelected(true);
        }
        else
        {
        	memoryDynamicTemporary.setSelected(true);
        }
    }

    /**
     * This function sets the text value for a text field from the parameter manager using the name of the parameter
     * @param textField
     * @param parameterName
     */
    private void updateTextFieldComponentWithValueParameter(JTextField textField, String parameterName)
    {
        // When the manager has no value for the name, the field keeps whatever text it already
        // holds, so a missing parameter does not blank a field.
        String parameterValue = WAVEParametersManager.getInstance().getParameter(parameterName);
        if (parameterValue != null)
        {
            textField.setText(parameterValue);
        }
    }

    /* (non-Javadoc)
     * @see com.DORTAFEN.WAVE.application.subclasses.panels.WAVEParametersSubPanelAbstract#validatePanel()
     */
    @Override
	public String validatePanel()
    {        
    	// Checks run in a fixed order and the first failure returns its message. Each group is
    	// checked for presence or validity before its values go through WAVEconv.str2int or are
    	// compared. An empty string is returned only when every check passes.
    	if (! checkMandatory(jTFThresholdDefaultDiskspace.getText()))
        {
            return WAVEParametersSubPanelAbstract.MANDATORY_ERROR + "z/VM user default Diskspace.";
        }
    	if (! checkMandatory(jTFThresholdMaxDiskspace.getText()))
        {
            return WAVEParametersSubPanelAbstract.MANDATORY_ERROR + "z/VM user max Diskspace.";
        }
        // Both disk fields have already passed the mandatory check. checkValues then compares the
        // default against the maximum, with the default passed first.
        if (! checkValues((jTFThresholdDefaultDiskspace.getText()), jTFThresholdMaxDiskspace.getText()))
        {
            return "Error while getting diskspace default or max parameters or \n default is higher then max value.";
        }
    	//check Threshold Maximum CPUs >=1 AND <=64
        String tmpResult = checkMandatoryPositiveMaxValue(jTFThresholdMaxCPUs.getText(), "Maximum CPUs", "64", THRESHOLD_MAXIMUM_CPUS_VALUE_GREATER_THAN_ZVM_LIMITATION);
        if (tmpResult.length() > 0)
        {
        	return tmpResult;
        }
    	//Check Default Initial CPUs >=1
    	tmpResult = checkMandatoryPositive(jTFDefaultInitialCPUs.getText(),"Default Initial CPUs");
        if (tmpResult.length() > 0)
        {
        	return tmpResult;
        }
    	//Check Default Maximum CPUs >=1  and <= Maximum CPUs
        tmpResult = checkMandatoryPositiveMaxValue(jTFDefaultMaxCPUs.getText(), "Default Maximum CPUs", jTFThresholdMaxCPUs.getText(), DEFAULT_MAXIMUM_CPUS_VALUE_GREATER_THAN_THRESHOLD_MESSAGE);
        if (tmpResult.length() > 0)
        {
        	return tmpResult;
        }
    	//check - Default Initial CPUs <= Default Max CPUs 
        if (! checkValues(jTFDefaultInitialCPUs.getText(),jTFDefaultMaxCPUs.getText()))
        {
            return DEFAULT_INITIAL_CPUS_VALUE_GREATER_THAN_THRESHOLD_MESSAGE;
        }    	
    	//check Maximum Memory > 0
        tmpResult = checkMandatoryPositive(jTFThresholdMaxMemory.getText(),"Maximum Memory (MB)");
        if (tmpResult.length() > 0)
        {
        	return tmpResult;
        }
    	//check Default Initial Memory > 0 and <= Maximum Memory
        tmpResult = checkMandatoryPositiveMaxValue(jTFDefaultInitMemory.getText(), "Default Initial Memory (MB)", jTFThresholdMaxMemory.getText(), DEFAULT_INITIAL_MEMORY_GREATER_THAN_MAXIMUM_MEMORY_THRESHOLD_MESSAGE);
        if (tmpResult.length() > 0 )
        {
        	return tmpResult;
        }
    	//check Default Max Memory > 0 and <= Maximum Memory
        tmpResult = checkMandatoryPositiveMaxValue(jTFDefaultMaxMemory.getText(), "Default Maximum Memory (MB)", jTFThresholdMaxMemory.getText(), DEFAULT_MAXIMUM_MEMORY_GREATER_THAN_MAXIMUM_MEMORY_THRESHOLD);
        if (tmpResult.length() > 0)
        {
        	return tmpResult;
        }
    	//check - Default Initial Memory <= Default Max Memory
        if (! checkValues(jTFDefaultInitMemory.getText(),jTFDefaultMaxMemory.getText()))
        {
            return DEFAULT_INITIAL_MEMORY_GREATER_THAN_DEFAULT_MAXIMUM_MEMORY_MESSAGE;
        }
    	//check Standby Memory is a number
        tmpResult = checkMandatoryNumber(jTFDefaultStandbyMemory.getText(),"Default Standby Memory (MB)");
        if (tmpResult.length() > 0)
        {
        	return tmpResult;
        }
    	//check Reserved Memory is a number
        tmpResult = checkMandatoryNumber(jTFDefaultReservedMemory.getText(),"Default Reserved Memory (MB)");
        if (tmpResult.length() > 0)
        {
        	return tmpResult;
        }
    	//check - Default Max Memory >= Default Memory + Standby Memory + Reserved Memory
    	int totalMemory=WAVEconv.str2int(jTFDefaultInitMemory.getText())
    			+ WAVEconv.str2int(jTFDefaultStandbyMemory.getText())
    			+ WAVEconv.str2int(jTFDefaultReservedMemory.getText());    			
    	// All four memory fields have been checked before these conversions. For example, initial
    	// 512, standby 256 and reserved 128 sum to 896. That fails against a default maximum of
    	// 768 and passes against 1024.
    	if(totalMemory > WAVEconv.str2int(jTFDefaultMaxMemory.getText()))
    	{
            return DEFAULT_MEMORY_GREATER_THAN_MAXIMUM_MEMORY_DEFAULT;
    	}
    	
    	//Get and check Page Error Threshold
    	String tmpStr = jTFThresholdErrorPage.getText();
        if (! checkMandatory(tmpStr))
        {
            return WAVEParametersSubPanelAbstract.MANDATORY_ERROR + "Page Error Threshold.";
        }
    	//Get and check Page Warning Threshold
    	tmpStr = jTFThresholdWarningPage.getText();
        if (! checkMandatory(tmpStr))
        {
            return WAVEParametersSubPanelAbstract.MANDATORY_ERROR + "Page Warning Threshold.";
        }
    	//Check that Warning and Error Threshold are within 0-100
        int pageErr = WAVEconv.str2int(jTFThresholdErrorPage.getText());
        int pageWarn = WAVEconv.str2int(jTFThresholdWarningPage.getText());
        // The range test comes before the ordering test, so out-of-range values such as 120 report
        // the 0 to 100 message first.
        if (pageWarn < 0 || pageErr < 0 || pageWarn > 100 || pageErr > 100)
        {
        	return "Valid values for page/spool thresholds is 0-100.";
        }
        
        // The comparison is strict. Warning 80 with error 80 is rejected, while warning 80 with
        // error 90 passes.
        if (pageErr <= pageWarn)
        {
        	return "Page error threshold cannot be lower or equal to page warning threshold.";
        }
        
        //Check Spool Error  Threshold 
        tmpStr = jTFThresholdErrorSpool.getText();
        if (! checkMandatory(tmpStr))
        {
            return WAVEParametersSubPanelAbstract.MANDATORY_ERROR + "Spool Error Threshold.";
        }
        //Check Spool Warning Threshold
        tmpStr = jTFThresholdWarningSpool.getText();
        if (! checkMandatory(tmpStr))
        {
            return WAVEParametersSubPanelAbstract.MANDATORY_ERROR + "Spool Warning Threshold.";
        }
        //Check values of Spool Threshold        
        int spoolErr = WAVEconv.str2int(jTFThresholdErrorSpool.getText());
        int spoolWarn = WAVEconv.str2int(jTFThresholdWarningSpool.getText());
        if (spoolWarn < 0 || spoolErr < 0 || spoolWarn > 100 || spoolErr > 100)
        {
        	return "Valid values for page/spool thresholds is 0-100.";
        }
        if (spoolErr <= spoolWarn)
        {
        	return "Spool error threshold cannot be lower or equal to spool warning threshold.";
        }
        
        //Check Memory Error Threshold
        tmpStr = jTFThresholdErrorVirtualToReal.getText();
        if (! checkMandatory(tmpStr))
        {
            return WAVEParametersSubPanelAbstract.MANDATORY_ERROR + "Memory Error Threshold.";
        }
        //Check Memory Warning Threshold
        tmpStr = jTFThresholdWarningVirtualToReal.getText();
        if (! checkMandatory(tmpStr))
        {
            return WAVEParametersSubPanelAbstract.MANDATORY_ERROR + "Memory Warning Threshold.";
        }
        //Check Memory Max display Threshold
        tmpStr = jTFThresholdMaxVirtualToReal.getText();
        if (! checkMandatory(tmpStr))
        {
            return WAVEParametersSubPanelAbstract.MANDATORY_ERROR + "Memory max display Threshold.";
        }
        //Check values of Memory Threshold        
        int memMax = WAVEconv.str2int(jTFThresholdMaxVirtualToReal.getText());
        int memErr = WAVEconv.str2int(jTFThresholdErrorVirtualToReal.getText());
        int memWarn = WAVEconv.str2int(jTFThresholdWarningVirtualToReal.getText());
        if (memWarn < 0 || memErr < 0 || memMax < 0||
        	memWarn >= memErr || memErr >= memMax)
        {
        	return "Invalid values for memory thresholds.";
        }
        
        //Get and check Check Linux FS  Threshold
        tmpStr = jTFLinuxFSWarningThreshold.getText();
        if (! checkMandatory(tmpStr))
        {
            // Both Linux mandatory checks return the same text, so the message does not say which
            // of the two fields is empty.
            return WAVEParametersSubPanelAbstract.MANDATORY_ERROR + " Log FS Thresholds.";
        }
      //Get and check Check Linux FS  Threshold
        tmpStr = jTFLinuxFSErrorThreshold.getText();
        if (! checkMandatory(tmpStr))
        {
            return WAVEParametersSubPanelAbstract.MANDATORY_ERROR + " Log FS Thresholds.";
        }
      //Check if linux FS error threshold isn't lower then warning threshold.
        int linuxErr = WAVEconv.str2int(jTFLinuxFSErrorThreshold.getText());
        int linuxWarn = WAVEconv.str2int(jTFLinuxFSWarningThreshold.getText());
        if (linuxWarn < 0 || linuxErr < 0 || linuxWarn > 100 || linuxErr > 100)
        {
        	return "Valid values for Linux FS thresholds is 0-100.";
        }
        if (linuxErr <= linuxWarn)
        {
        	return "Linux FS error threshold cannot be lower or equal to Linux FS warning threshold.";
        }

        // An empty string signals that the panel is valid. Callers check its length, as this class
        // does with its own helpers.
        return "";
    }
    
    /* (non-Javadoc)
     * @see com.DORTAFEN.WAVE.application.subclasses.panels.WAVEParametersSubPanelAbstract#buildChangeMap()
     */
    @Override
	public HashMap<String, String> buildChangeMap()
    {
        // Each field's current text is passed to the inherited updateChangeMap under the same name
        // that setValues reads. The map is built fresh on every call.
        HashMap<String, String> parmUpdateMap = new HashMap<String, String>();
        updateChangeMap(parmUpdateMap, "zVMuser_Default_Diskspace", jTFThresholdDefaultDiskspace.getText());
        updateChangeMap(parmUpdateMap, "zVMuser_Max_Diskspace", jTFThresholdMaxDiskspace.getText());        
        updateChangeMap(parmUpdateMap, "zVMuser_Threshold_Maximum_CPUs", jTFThresholdMaxCPUs.getText());
        updateChangeMap(parmUpdateMap, "zVMuser_Default_Maximum_CPUs", jTFDefaultMaxCPUs.getText());
        updateChangeMap(parmUpdateMap, "zVMuser_Default_Initial_CPUs", jTFDefaultInitialCPUs.getText());
        updateChangeMap(parmUpdateMap, "zVMuser_Threshold_Max_Memory", jTFThresholdMaxMemory.getText());
        updateChangeMap(parmUpdateMap, "zVMuser_Default_Initial_Memory", jTFDefaultInitMemory.getText());
        updateChangeMap(parmUpdateMap, "zVMuser_Default_Max_Memory", jTFDefaultMaxMemory.getText());
        updateChangeMap(parmUpdateMap, "zVMuser_Standby_Memory", jTFDefaultStandbyMemory.getText());
        updateChangeMap(parmUpdateMap, "zVMuser_Reserved_Memory", jTFDefaultReservedMemory.getText());
        updateChangeMap(parmUpdateMap, "WAVE_PAGE_WARNING_THRESHOLD", jTFThresholdWarningPage.getText());
        updateChangeMap(parmUpdateMap, "WAVE_PAGE_ERROR_THRESHOLD", jTFThresholdErrorPage.getText());
        updateChangeMap(parmUpdateMap, "WAVE_SPOOL_WARNING_THRESHOLD", jTFThresholdWarningSpool.getText());
        updateChangeMap(parmUpdateMap, "WAVE_SPOOL_ERROR_THRESHOLD", jTFThresholdErrorSpool.getText());
        updateChangeMap(parmUpdateMap, "WAVE_MEMORY_WARNING_THRESHOLD", jTFThresholdWarningVirtualToReal.getText());
        updateChangeMap(parmUpdateMap, "WAVE_MEMORY_ERROR_THRESHOLD", jTFThresholdErrorVirtualToReal.getText());
        updateChangeMap(parmUpdateMap, "WAVE_MEMORY_MAX_VALUE", jTFThresholdMaxVirtualToReal.getText());
        updateChangeMap(parmUpdateMap, "WAVE_LINUX_FILESYSTEM_ERROR_THRESHOLD", jTFLinuxFSErrorThreshold.getText());
        updateChangeMap(parmUpdateMap, "WAVE_LINUX_FILESYSTEM_WARNING_THRESHOLD", jTFLinuxFSWarningThreshold.getText());
        // Concatenating with an empty string turns the selection state into "true" or "false".
        // When the temporary button is selected, the persistent button is off and "false" is
        // stored.
        updateChangeMap(parmUpdateMap, "Add_Dynamic_Default_CPU_to_Directory", "" + cpuDynamicPresist.isSelected());
        updateChangeMap(parmUpdateMap, "Add_Dynamic_Default_Memory_to_Directory", "" + memoryDynamicPresist.isSelected());
        
        return parmUpdateMap;
    }
    
    /**
     * Wraps the text in a label with GAP pixels of empty border on the left and right only, so
     * rows keep their natural height.
     */
    private JLabel createLabel(String text)
	{
		JLabel label = new JLabel(text);
		label.setBorder(BorderFactory.createEmptyBorder(0, GAP, 0, GAP));
		return label;
	}

	/**
	 * First applies checkMandatoryPositive and returns its message if that fails. It then returns
	 * errorMaxMessage when checkValues rejects input against maxValue, and returns an empty string
	 * when both steps pass.
	 */
	private String checkMandatoryPositiveMaxValue(String input, String parmName, String maxValue, String errorMaxMessage)
	{
        String tmpStr = checkMandatoryPositive(input, parmName);
        if (tmpStr.length() > 0)
        {
        	return tmpStr;
        }
    	//Check input <= maxValue
    	if(! checkValues(input,maxValue))
    	{
    		return errorMaxMessage;
    	}
		return "";
	}

	/**
	 * The presence check runs before the validity check. An empty field therefore reports the
	 * mandatory prefix plus "z/VM guest " plus the name, and never the greater-than-zero text.
	 */
	private String checkMandatoryPositive(String input, String parmName)
	{
		if (! checkMandatory(input))
        {
            return WAVEParametersSubPanelAbstract.MANDATORY_ERROR + "z/VM guest " + parmName;
        }
    	if (! checkParamisValid(input))
        {
            return "The " + parmName + VALUE_FOR_Z_VM_GUEST_MUST_BE_GREATER_THAN_0;
        }
    	return "";
	}

	/**
	 * Same shape as checkMandatoryPositive, but the second step uses the number test and its
	 * message. This lets standby and reserved memory skip the greater-than-zero rule.
	 */
	private String checkMandatoryNumber(String input, String parmName)
	{
		if (! checkMandatory(input))
        {
            return WAVEParametersSubPanelAbstract.MANDATORY_ERROR + "z/VM guest " + parmName;
        }
    	if (! checkParamisNumber(input))
        {
            return "The " + parmName + VALUE_FOR_Z_VM_GUEST_MUST_BE_NUMBER;
        }
    	return "";
	}
}
