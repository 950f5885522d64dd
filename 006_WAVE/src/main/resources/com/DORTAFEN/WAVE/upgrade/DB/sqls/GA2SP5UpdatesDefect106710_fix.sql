# Update DB to version 1.2.0.30 - GA2SP5 Defect 106710 Fix
UPDATE `WAVE`.`WAVE_Parameter_Table` SET `Parameter_Value`='1.2.0.30' WHERE `Parameter_Name`='WAVEDB_Version';
