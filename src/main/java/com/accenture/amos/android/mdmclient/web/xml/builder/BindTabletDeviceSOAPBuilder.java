/*
 * Sends the bindDevice body under the bindTabletDevice operation by calling the protected
 * BindDeviceSOAPBuilder constructor; only the operation differs.
 */
package com.accenture.amos.android.mdmclient.web.xml.builder;

import android.content.Context;

import com.accenture.amos.android.mdmclient.web.xml.ActivationBean;

/**
 * Builds a bindTabletDevice request, with the same content as a bindDevice request.
 */
public class BindTabletDeviceSOAPBuilder extends BindDeviceSOAPBuilder {

	public BindTabletDeviceSOAPBuilder(Context context, ActivationBean activationBean) {
		super(context, activationBean, "xs:bindTabletDevice");
	}
}
