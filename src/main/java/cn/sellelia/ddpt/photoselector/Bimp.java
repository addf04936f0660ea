/*
 * Shared static state for picked photos, plus image helpers: bounded decoding, JPEG re-encoding
 * downsampled toward a maximum long side with EXIF rotation applied, and multipart uploads to
 * servlets under Global.propath. compressBitmap chains a sampled decode, readPicDegree and
 * rotateBitmap. A batch upload registers each index in imgs on the main thread and posts the file
 * in the background. It then records the returned URL. Once every registered entry has a result,
 * the comma-joined URLs go to a page script in WebMainActivity.views, and tempSelectBitmap and
 * imgs are cleared. The single-file variants either call a CallbackBundle or route through
 * UploadHandler.
 */
package cn.sellelia.ddpt.photoselector;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.sellelia.ddpt.WebMainActivity;
import cn.sellelia.ddpt.common.CallbackBundle;
import cn.sellelia.ddpt.common.Global;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Bimp{
	public static int max =0;
	public static String imgpath="";
	public static ArrayList<PhotoModel> tempSelectBitmap = new ArrayList<PhotoModel>();   //选择的图片的临时列表
	/**
	 * Batch upload registry keyed by the index as a string. Each entry holds "s", the source path,
	 * and once its request finishes, "t", the URL or an empty string. It starts null, so it must
	 * be assigned a map before the indexed openUploadImg2 runs.
	 */
	public static Map<String, Map<String,String>> imgs =null;
	public static HashMap<String,String> extMap=null;
	public static String ftype="file";
	public static DisplayImageOptions defaultDisplayImageOptions=null;
	
	/**
	 * Built with the no-argument Handler constructor during class initialization, so it binds to
	 * the Looper of the thread that first initializes Bimp. openUploadImg posts to it.
	 */
	private static Handler fileUpload=new UploadHandler();
	
	
	/**
	 * Finds the smallest shift i that brings both sides to at most 1000 and decodes with a sample
	 * size of 2^i. For example, 3000x2000 fails at i=0 (3000) and i=1 (1500), then passes at i=2
	 * (750x500), giving a sample size of 4.
	 */
	public static  Bitmap revitionImageSize(String path) throws IOException {  
        BufferedInputStream in = new BufferedInputStream(new FileInputStream(new File(path)));  
        BitmapFactory.Options options = new BitmapFactory.Options(); 
        // A bounds-only pass fills outWidth and outHeight without allocating pixels. It consumes
        // the stream, which is why a new stream is opened for the real decode.
        options.inJustDecodeBounds = true;  
        BitmapFactory.decodeStream(in, null, options);
        in.close();  
        int i = 0;  
        Bitmap bitmap = null;  
        while (true) {  
            if ((options.outWidth >> i <= 1000)  
                    && (options.outHeight >> i <= 1000)) {  
                in = new BufferedInputStream(  
                        new FileInputStream(new File(path)));  
                options.inSampleSize = (int) Math.pow(2.0D, i);  
                options.inJustDecodeBounds = false;  
                bitmap = BitmapFactory.decodeStream(in, null, options);  
                in.close();
                break;  
            }  
            i += 1;  
        }  
        return bitmap;  
    }  
	
    public static void saveBitmapFile(Bitmap bitmap,String filepath ){  
        File file=new File(filepath);//将要保存图片的路径  
        try {  
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));  
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);  
            bos.flush();  
            bos.close();  
        } catch (IOException e) {  
            e.printStackTrace();  
        }  
    }  
    
    /**
     * Returns the size in KB from the stream's available byte count. It returns 0 when the file
     * does not exist or when opening or reading throws.
     */
    public static double getFileSize(File file) {  

        double size = 0.0d;  
        try {
           if (file.exists()) {  
               FileInputStream fis = null;  
               fis = new FileInputStream(file);  
               size = fis.available()/1024.0;  
               fis.close();
           } 
        } catch (Exception e) {
		}
        return size;  
    }  
    
    
    
    /***
     * 压缩图片
     * @param srcPath 
     * @param targetPath
     * @param maxWidth
     */
    public static void compressBitmap(String srcPath,String targetPath,float maxWidth) {  
         // Decodes srcPath downsampled so its longer side heads toward maxWidth, rotates it
         // upright from EXIF, and writes it to targetPath as JPEG at quality 100. I/O errors are
         // only printed.
         BitmapFactory.Options newOpts = new BitmapFactory.Options();  
         //开始读入图片，此时把options.inJustDecodeBounds 设回true了  
         newOpts.inJustDecodeBounds = true;  
         BitmapFactory.decodeFile(srcPath,newOpts);//此时返回bm为空  
         //原始宽度  
         float w = newOpts.outWidth;  
         //原始高度  
         float h = newOpts.outHeight;  
         //缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可  
         float current_width = 0;
         float current_height = 0;
         // For a landscape image the width is scaled to maxWidth. Otherwise the height is, and
         // current_height stays unused.
         if(w>h){
        	 current_width = maxWidth;
        	 current_height = (maxWidth/w)*h;
         }else{
        	 current_width = (maxWidth/h)*w;
         }
         
         //缩放比，现在按照固定宽度来指定缩放比例
         int be = (int)(w / current_width);  
         // The same ratio results on both paths. At 4000x3000 with max 1000, current_width is 1000
         // and be is 4. At 3000x4000, current_width is 750 and be is again 4.
         newOpts.inSampleSize = be;//设置缩放比例  
         //重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了  
         newOpts.inJustDecodeBounds = false;  
		 
         Bitmap bitmap = BitmapFactory.decodeFile(srcPath,newOpts);  
         // Rotation runs on the already downsampled bitmap, so the sampling math above uses the
         // unrotated dimensions.
         int degree = readPicDegree(srcPath);
         bitmap = rotateBitmap(degree, bitmap);
         ByteArrayOutputStream os = new ByteArrayOutputStream();
 		 // The whole JPEG is encoded into memory first and then written to the file in one call.
 		 bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
         
         try {  
             FileOutputStream fos = new FileOutputStream(new File(targetPath));
             fos.write(os.toByteArray());  
             fos.flush();
             fos.close();  
         } catch (FileNotFoundException e) {  
             e.printStackTrace();  
         } catch (IOException e) {  
             e.printStackTrace();  
         }  
    }
    
    /**
     * Maps the EXIF orientation tag to 90, 180 or 270. Any other value, or a file whose EXIF
     * cannot be read, gives 0.
     */
    public static int readPicDegree(String patch) {
        int degree = 0;
        ExifInterface exifInterface = null;
        try {
	         exifInterface = new ExifInterface(patch);
        } catch (IOException e) {
	         e.printStackTrace();
	    }
        if(exifInterface != null) {
	         int orientation = exifInterface.getAttributeInt(
	                 ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
	         switch (orientation) {
	             case ExifInterface.ORIENTATION_ROTATE_90:
	                 degree = 90;
	                 break;
	             case ExifInterface.ORIENTATION_ROTATE_180:
	                 degree = 180;
	                 break;
	             case ExifInterface.ORIENTATION_ROTATE_270:
	                 degree = 270;
	                 break;
	         }
        }
        return degree;
	 }
    
    /**
     * Only a positive angle creates a new rotated bitmap. Zero or a negative angle returns the
     * same instance unchanged.
     */
    public static Bitmap rotateBitmap( int angle, Bitmap bitmap){
	     Bitmap returnBm = bitmap;
	     if (angle > 0) {
		     Matrix matrix = new Matrix();
		     matrix.postRotate(angle);
		     returnBm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
		             bitmap.getHeight(), matrix, true);
	     } 
	     return returnBm;
	 }
    
    /**
     * Passes the path under the "path" key. UploadHandler reads it back and performs the upload.
     */
    public static void openUploadImg(String filepath) {
		Message message = new Message();
		Bundle bundle = new Bundle();
		bundle.putString("path", filepath);
		message.setData(bundle);
		fileUpload.sendMessage(message);
	}
    
    /**
     * 上传文件(多路上传)
     * @param index
     * @param path
     * @param issource
     * @param ishead
     */
	public static void openUploadImg2(final int index,final String path,final boolean issource,final boolean ishead){
		// A single upload within a batch. Every index in the batch must be distinct, since a
		// repeated index overwrites its entry in imgs.
		new AsyncTask<Void,Void,String>(){
			@Override
			protected void onPreExecute() {
				//在主线程登记，各路全部登记后才可能判定为全部上传完成
				Map<String,String> dataMap=new HashMap<String, String>();
				dataMap.put("s", path);
				imgs.put(String.valueOf(index), dataMap);
			}
			@Override
			protected String doInBackground(Void... params) {
				String result = null;
				String url = Global.propath+"servlet/FileUploadServlet";
				try {
					HttpPost httpPost = new HttpPost(url);
					File file = new File(path);
					MultipartEntity multipartEntity = new MultipartEntity();
					// The form carries response_type and the file part only, with no filename
					// field, unlike the callback variant below.
					multipartEntity.addPart("response_type",new StringBody(URLEncoder.encode("images", "UTF-8")));
					multipartEntity.addPart("file", new FileBody(file));
					HttpClient httpClient = new DefaultHttpClient();
					httpPost.setEntity(multipartEntity);
					HttpResponse httpResponse = httpClient.execute(httpPost);
					result = EntityUtils.toString(httpResponse.getEntity());
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}
			
			
			@Override
			protected void onPostExecute(String result) {
				String data = "";
				if(result!=null){
					try {
						System.out.println(index+"--"+result);
						JSONObject json=new JSONObject(result);
						// Any status other than 200 leaves data empty. The entry is still marked
						// done with "t", so the batch can finish.
						if(json.getString("StatusCode").equals("200")){
							JSONArray dataJson=new JSONArray(json.getString("data"));
							if(dataJson.length()>0){
								data = dataJson.getJSONObject(0).getString("url");
							}
							// The source file is deleted only after a successful 200 reply.
							if(issource){
								//删除源文件
								File file = new File(path);
								file.delete();
							}
						}
						//文件上传结果保存
						Map<String,String> dataMap=imgs.get(String.valueOf(index));
						dataMap.put("t", data);
						imgs.put(String.valueOf(index), dataMap);
						
						//判断是否全部上传完成
						int i=0;
						String paths = "";
						for(String key : imgs.keySet()){
							if(imgs.get(key).containsKey("t")){
								i++;
								paths += imgs.get(key).get("t") +",";
							}
						}
						// Completion means every registered entry has a result. This holds because
						// every onPostExecute runs on the main thread, after all entries were
						// registered there.
						if(imgs.size()==i){
							//调用js方法
							if(paths.endsWith(",")){
								paths = paths.substring(0, paths.length()-1);
							}
							// ishead chooses outerImgOne over outerImg. Both get the joined URLs
							// and false.
							if(ishead){
								//执行上传图片方法
								WebMainActivity.views.loadUrl("javascript:(function(){outerImgOne('"+paths+"',false);})()");
							}else{
								//执行上传图片方法
								WebMainActivity.views.loadUrl("javascript:(function(){outerImg('"+paths+"',false);})()");
							}
							//隐藏进度
							WebMainActivity.mKwMain.hideLoad();
							// Clearing both collections resets the shared state, so the next batch
							// starts empty.
							tempSelectBitmap.clear();//清空临时选中的图片
							imgs.clear();
						}
					} catch (ParseException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					Toast.makeText(WebMainActivity.mKwMain, "图片上传异常。。。", Toast.LENGTH_SHORT).show();
					onPostExecute("{'StatusCode':'602'}");//按上传失败登记，这一批仍能完成
				}
			}
			
		}.execute();
		
		
	}
	
	
	/**
     * 发送图片上传请求(异步)
     * @param filepath
     * @param callbackBundle
     */
    public static void openUploadImg2(final String filepath,final CallbackBundle callbackBundle) {
    	// A standalone upload with no batch bookkeeping. The result reaches the caller only
    	// through callbackBundle.
    	new AsyncTask<Void,Void,String>(){
			@Override
			protected String doInBackground(Void... params) {
				String result = null;
				String url = Global.propath+"servlet/FileUploadServlet";
				try {
					HttpPost httpPost = new HttpPost(url);
					File file = new File(filepath);
					MultipartEntity multipartEntity = new MultipartEntity();
					multipartEntity.addPart("response_type",new StringBody(URLEncoder.encode("images", "UTF-8")));
					// The file's name is sent URL-encoded as a separate form field.
					multipartEntity.addPart("filename",new StringBody(URLEncoder.encode(file.getName(), "UTF-8")));
					multipartEntity.addPart("file", new FileBody(file));
					HttpClient httpClient = new DefaultHttpClient();
					httpPost.setEntity(multipartEntity);
					HttpResponse httpResponse = httpClient.execute(httpPost);
					result = EntityUtils.toString(httpResponse.getEntity());
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}
			
			
			@Override
			protected void onPostExecute(String result) {
				if(result!=null){
					try {
						JSONObject json=new JSONObject(result);
						// The callback fires only for status 200 with a non-empty data array. It
						// receives url, fieSize and title from the first entry as path, size and
						// name.
						if(json.getString("StatusCode").equals("200")){
							JSONArray dataJson=new JSONArray(json.getString("data"));
							if(dataJson.length()>0){
								JSONObject j = dataJson.getJSONObject(0);
								//回调
								Bundle bundle = new Bundle();
								bundle.putString("path", j.getString("url"));
								bundle.putString("size",j.getString("fieSize"));
								bundle.putString("name", j.getString("title"));
								callbackBundle.callback(bundle);
							}
						}
					} catch (ParseException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					// A null result, meaning the request threw, only shows a toast, and the
					// callback is never called.
					Toast.makeText(WebMainActivity.mKwMain, "文件上传异常。。。", Toast.LENGTH_SHORT).show();
				}
			}
			
		}.execute();
    	
    }

}
