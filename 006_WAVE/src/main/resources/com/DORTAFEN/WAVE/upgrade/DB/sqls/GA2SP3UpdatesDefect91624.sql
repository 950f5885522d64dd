# Update DB to version 1.2.0.6 - GA2SP3 Defect 91624
UPDATE `WAVE`.`WAVE_Parameter_Table` SET `Parameter_Value`='1.2.0.6' WHERE `Parameter_Name`='WAVEDB_Version';
