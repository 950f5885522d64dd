# Update DB to version 1.2.0.36 - GA2SP5 whats new
# every WAVE user sees the what's new window again at the next log-in
UPDATE `WAVE`.`WAVE_User_Table` SET `WAVE_User_Show_whats_New`=1;
UPDATE `WAVE`.`WAVE_Parameter_Table` SET `Parameter_Value`='1.2.0.36' WHERE `Parameter_Name`='WAVEDB_Version';
