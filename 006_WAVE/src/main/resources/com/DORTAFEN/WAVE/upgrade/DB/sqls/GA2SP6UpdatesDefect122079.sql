# Update DB to version 1.2.0.41.1 - GA2SP6 - defect 122079
UPDATE `WAVE`.`WAVE_Parameter_Table` SET `Parameter_Value`='1.2.0.41.1' WHERE `Parameter_Name`='WAVEDB_Version';
