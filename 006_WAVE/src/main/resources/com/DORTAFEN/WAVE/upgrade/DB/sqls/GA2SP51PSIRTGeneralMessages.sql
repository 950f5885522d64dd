# Update DB to version 1.2.0.38.3 - general messages for PSIRT
# the switch for general log-in failure messages
INSERT IGNORE INTO `WAVE`.`WAVE_Parameter_Table` (`Parameter_Name`, `Parameter_Value`) VALUES ('SECURITY_USE_GENERAL_MESSAGES', 'false');
UPDATE `WAVE`.`WAVE_Parameter_Table` SET `Parameter_Value`='1.2.0.38.3' WHERE `Parameter_Name`='WAVEDB_Version';
