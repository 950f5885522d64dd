/*
 * Keeps the table behaviour of TableUsersView but supplies an EnterpriseUsersViewTableModel,
 * created on the first getModel call and cached in the inherited model field. Code in
 * TableUsersView that reads that field therefore sees this model once getModel has run.
 */
package com.DORTAFEN.WAVE.application.frames.TableView;

import com.DORTAFEN.WAVE.application.subclasses.TableModels.EnterpriseUsersViewTableModel;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.ViewTableModel;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.")
public class TableEnterpriseUsersView extends TableUsersView{

	@Override
	public ViewTableModel getModel() {
		if(model == null){
			model = new EnterpriseUsersViewTableModel();
		}
		return model;
	}

}
