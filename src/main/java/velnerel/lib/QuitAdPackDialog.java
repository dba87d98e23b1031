/*
 * Quit-confirmation dialog that also shows six house-ad images fetched in the background. The
 * constructor wires the buttons and image views, then starts ProcGetImageTask. The task picks one
 * of six list files, reads it into lines of the form image@package, and calls startDownload on the
 * same background thread. startDownload fetches every image, then shows them all on the UI thread.
 * Yes finishes the host activity, No cancels the dialog, and More Games or an ad image opens a
 * store page and then finishes the activity.
 */
package velnerel.lib;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TableLayout;

import com.velnerel.SpeedCard.F.R;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Random;

public class QuitAdPackDialog extends Dialog implements View.OnClickListener
{
	ArmActivity activity;
	Button btnYes;
	Button btnNo;
    Button btnMoreGames;
    ImageView	imgAd[] = new ImageView[6];
    TableLayout	tbLayout;

    ProgressBar	progressBar;
	public QuitAdPackDialog(Context context)
	{
		super(context);
		// The context must be an ArmActivity, or this cast throws.
		activity = (ArmActivity)context;
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.quit_dialog);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		btnYes = findViewById(R.id.btnYes);
		btnYes.setOnClickListener(this);
		
		btnNo = findViewById(R.id.btnNo);
		btnNo.setOnClickListener(this);
		
		btnMoreGames = findViewById(R.id.btnMoreGames);
		btnMoreGames.setOnClickListener(this);
		
		int id[] = {R.id.imageView1, R.id.imageView2, R.id.imageView3, R.id.imageView4, R.id.imageView5, R.id.imageView6};
		for(int i=0 ; i<MAX_AD ; i++)
		{
			imgAd[i] = findViewById(id[i]);
			imgAd[i].setOnClickListener(this);
		}
		progressBar = findViewById(R.id.loadingPB);
		tbLayout = findViewById(R.id.table_container);
		// The three Void arguments are ignored.
		new ProcGetImageTask().execute(null, null, null);
	}
	
	private class ProcGetImageTask extends AsyncTask<Void, Void, Void>
	{
		@Override
		protected Void doInBackground(Void... params)
		{
			try
			{
				nDone = 0;
				Random rnd = new Random();
				rnd.setSeed(System.currentTimeMillis());
				// Math.abs(nextInt() % 6) falls in 0 to 5. For example, nextInt() of -13 gives -1,
				// then 1, so AdList1.txt is fetched.
				URL listUrl = new URL(defURL + "AdList" + Math.abs(rnd.nextInt() % 6) + ".txt");
				URLConnection listConnection = listUrl.openConnection();
				listConnection.connect();
				listConnection.getContentLength();
				
		        InputStream listStream = new BufferedInputStream(listUrl.openStream());
		        
		        byte data[] = new byte[1024];
		        int read;
		        int total = 0;
		      
				// fill the buffer chunk by chunk, keeping what was already read
				try
				{
					// Anything past 1024 bytes of the list is never read.
					while(total < data.length && (read = listStream.read(data, total, data.length - total)) != -1)
						total += read;
				}
				finally
				{
					listStream.close();
				}
		        // At least six lines are needed. With fewer, startDownload's indexing throws, its
		        // catch prints the error, and no image is shown.
		        strHouseAd = new String(data, 0, total, "utf-8").split("\n");
				startDownload();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return null;
		}
	}
	
	int	nDone = 0;
	final String defURL = "http://games-studio.example/HouseAdImages/QuitAdPackDialog/";
	
	Bitmap	bm[] = new Bitmap[6];
	
	/**
	 * Runs on the task's background thread, since network reads are not allowed on the UI thread.
	 * All six images download before any is shown.
	 */
	void startDownload()
	{
		try
		{
	        for(int i=0 ; i<MAX_AD ; i++)
	        {
				String[] str = strHouseAd[i].split("@");
		        URL url = new URL(defURL + str[0].trim());
		
		        URLConnection con = url.openConnection();
		        con.connect();
		 
		        BufferedInputStream bis = new BufferedInputStream(con.getInputStream());
		        
		        // decodeStream returns null for data it cannot decode, which leaves that view
		        // empty.
		        bm[i] = BitmapFactory.decodeStream(bis);
		        bis.close();
	        }
	        
			// Views may only be changed on the UI thread, so the display step is posted there.
			ArmActivity.mInstance.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					for(int i=0 ; i<MAX_AD ; i++)
						imgAd[i].setImageBitmap(bm[i]);
					tbLayout.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.INVISIBLE);
				}
			});
		}
		catch (Exception e)
		{
			System.out.println(">>>>>>>>>>>>>>> error:" + e);
		}
	}
	
	final int MAX_AD = 6;
	ImageView	dnView[] = new ImageView[MAX_AD];
	
	/**
	 * Null until the list arrives. Tapping an ad before then throws inside the click handler's
	 * try, which is swallowed, and the activity still finishes.
	 */
	String strHouseAd[];

	@Override
	public void onClick(View v)
	{
		if(v == btnYes)
		{
			activity.finish();
		}
		else if(v == btnNo)
		{
			cancel();
		}
		else if(v == btnMoreGames)
		{
			try
			{
				String strDeveloperId = "5829200481094039491";
				Intent browseIntent = new Intent(Intent.ACTION_VIEW , Uri.parse("market://dev?id=" + strDeveloperId));
				// Uses the store app if something can handle the market intent, otherwise the
				// store's web page.
				if(activity.isIntentAvailable(activity, browseIntent))
				{
					activity.startActivity(browseIntent);
				}
				else
				{
					activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/dev?id=" + strDeveloperId)));
				}
			}
			catch (Exception e){}
			activity.finish();
		}
		else
		{
			for(int i=0 ; i<MAX_AD ; i++)
			{
				if(v == imgAd[i])
				{
					try
					{
						// Image i corresponds to line i of the list, and the part after "@" is the
						// package opened.
						String[] str = strHouseAd[i].split("@");
						Intent browseIntent = new Intent(Intent.ACTION_VIEW , Uri.parse("market://details?id=" + str[1].trim()));
						if(activity.isIntentAvailable(activity, browseIntent))
						{
							activity.startActivity(browseIntent);
						}
						else
						{
							activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + str[1].trim())));
						}
					}
					catch (Exception e){}
					activity.finish();
				}
			}
		}
	}
}
