package velnerel.lib;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.android.vending.billing.PlayStore;

/**
 * Shows error messages in dialog 1 and buys items for Unity, relaying the store's answer through
 * MSStoreProxy.
 */
public class BillingActivity extends ArmActivity
{
	/**
	 * The message that dialog 1 shows; set it before showDialog(1).
	 */
	public static String resMsg = "";

	@Override
	protected Dialog onCreateDialog(int id)
	{
		if(id != 1)
			return super.onCreateDialog(id);
		// showDialog reuses this dialog, so it takes the current message each time it is shown.
		AlertDialog dialog = new AlertDialog(this)
		{
			@Override
			public void show()
			{
				setMessage(resMsg);
				super.show();
			}
		};
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", (DialogInterface.OnClickListener)null);
		return dialog;
	}

	/**
	 * Called by Unity to buy the item strPID of type nType.
	 */
	public void BuyItem(int nType, String strPID)
	{
		MSStoreProxy proxy = new MSStoreProxy();
		proxy.nType = nType;
		proxy.strPID = strPID;
		if(PlayStore.purchase(this, strPID))
		{
			proxy.bSuccess = true;
			proxy.onItemPurchaseComplete();
		}
		proxy.onClose(proxy.bSuccess);
	}
}
