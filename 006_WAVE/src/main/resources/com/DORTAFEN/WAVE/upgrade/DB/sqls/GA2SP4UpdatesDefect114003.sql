# Update DB to version 1.2.0.23 - GA2SP4 Defect 114003
UPDATE `WAVE`.`WAVE_Parameter_Table` SET `Parameter_Value`='1.2.0.23' WHERE `Parameter_Name`='WAVEDB_Version';
