# Update DB to version 1.2.0.37 - dormant
# the parameters of the dormant guest detection
INSERT IGNORE INTO `WAVE`.`WAVE_Parameter_Table` (`Parameter_Name`, `Parameter_Value`) VALUES ('DORMANT_CONNECTIVITY_TEST_DISABLE', '0');
INSERT IGNORE INTO `WAVE`.`WAVE_Parameter_Table` (`Parameter_Name`, `Parameter_Value`) VALUES ('DORMANT_STATE_DETECTION_TH', '100');
UPDATE `WAVE`.`WAVE_Parameter_Table` SET `Parameter_Value`='1.2.0.37' WHERE `Parameter_Name`='WAVEDB_Version';
