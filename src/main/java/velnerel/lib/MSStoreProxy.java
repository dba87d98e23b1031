/*
 * Receives a purchase result and forwards it to the engine's AndroidManager object, with nType as
 * the product number.
 */
package velnerel.lib;

import android.util.Log;

import com.velnerel.SpeedCard.F.MainActivityGoogle;
import com.velnerel.SpeedCard.F.var_;
import com.unity3d.player.UnityPlayer;

public class MSStoreProxy {

	public int			nType;
	public int			nPrice;
	public String		strItemName = "";
	public String		strPID;
	public boolean		bSuccess = false;
	
	public void onItemPurchaseComplete() {
		Log.d("Test", "onItemPurchaseComplete()");
		
		// Type 4 also switches ads off at once and saves that choice.
		if(nType == 4)
		{
			MainActivityGoogle.mInstance.disableAd();
			var_.setAdShow(false);
			var_.saveVideoAd();
		}
		
		UnityPlayer.UnitySendMessage("AndroidManager", "dighehsqjfdjTek", Integer.toString(nType));			
	}
	
	public void onClose(boolean bRespondSuccess) {
		Log.d("Test", "MSStoreProxy onClose()");
		// Only a failed response is reported, sent as type "-1".
		if(bRespondSuccess == false)
			UnityPlayer.UnitySendMessage("AndroidManager", "dighehsqjfdjTek", "-1");
	}
}
