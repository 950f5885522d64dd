# Update DB to version 1.2.0.20 - GA2SP4 Ubuntu
# the Ubuntu 16 distribution that the Linux guest and command classes serve
INSERT IGNORE INTO `WAVE`.`OS_Distribution_Table` (`Distribution_ID`, `Distribution_Short_Name`, `Distribution_Full_Name`) VALUES (11, 'Ubuntu16-64b', 'Ubuntu 16 (64 bit)');
UPDATE `WAVE`.`WAVE_Parameter_Table` SET `Parameter_Value`='1.2.0.20' WHERE `Parameter_Name`='WAVEDB_Version';
