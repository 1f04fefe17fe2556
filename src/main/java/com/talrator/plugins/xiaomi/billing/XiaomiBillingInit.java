/*
 * Plugin initializer that reads the channel app id from the app's metadata and registers a
 * XiaomiBiller built from it with BillerManager. It declares XiaomiInit as a dependency so that
 * initializer is listed to run before this one.
 */
package com.talrator.plugins.xiaomi.billing;

import android.content.Context;

import androidx.annotation.NonNull;

import com.talrator.mysdk.core.billing.BillerManager;
import com.talrator.mysdk.core.plugin.Initializer;
import com.talrator.mysdk.core.util.MetaDataReader;
import com.talrator.plugins.xiaomi.XiaomiInit;

import java.util.ArrayList;
import java.util.List;

public class XiaomiBillingInit implements Initializer<XiaomiBillingInit> {
    @Override
    @NonNull
    public XiaomiBillingInit create(@NonNull Context context) {
        String channelAppId = MetaDataReader.getString(context, "channel_app_id");
        BillerManager.INSTANCE.registerBiller(new XiaomiBiller(channelAppId), context);
        // Returns itself as the created component.
        return this;
    }

    @Override
    @NonNull
    public List<Class<? extends Initializer<?>>> dependencies() {
        List<Class<? extends Initializer<?>>> list = new ArrayList<>();
        // XiaomiInit is the only dependency.
        list.add(XiaomiInit.class);
        return list;
    }
}
