/*
 * Serves files for the app's embedded HTTP server. Four fixed pages come from packaged assets
 * through WebMainActivity.mKwMain. Paths under /localimg/ are sent from external storage. Any
 * other path is looked up in the local cache. A cache miss is filled first from the zip package
 * and then from the network, and the file written there is what gets sent, so later requests for
 * the same path are served from the cache. A Throwable that escapes is rethrown unchanged through
 * sneakyThrow.
 */
package cn.sellelia.ddpt.m;

import android.os.Environment;
import android.util.Log;

import cn.sellelia.ddpt.WebMainActivity;
import cn.sellelia.ddpt.async.http.server.AsyncHttpServerRequest;
import cn.sellelia.ddpt.async.http.server.AsyncHttpServerResponse;
import cn.sellelia.ddpt.async.http.server.HttpServerRequestCallback;
import cn.sellelia.ddpt.common.Global;
import cn.sellelia.ddpt.common.JrpcSupport;
import cn.sellelia.ddpt.common.ZipOper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class HttpCbk extends JrpcSupport implements HttpServerRequestCallback {
    @Override
    public void onRequest(AsyncHttpServerRequest request,
            AsyncHttpServerResponse response)
    {
        try
        {
            System.out.println("---------------html------"); 
            String servler = request.getFullPath();
        	String ret="";
        	Log.d("HttpCbk", servler);
            if(servler.equals("/index.html"))
            {
                // The same /index.html request gets the real page only after the zip package has
                // been fully downloaded.
                if (Global.zipisDownload){
                    ret = WebMainActivity.mKwMain.getFromAssets("www/index.html");
                }
                else{
                    //当zip压缩包尚未下载完整时，返回一个错误提示页。
                    ret = WebMainActivity.mKwMain.getFromAssetss("www/errload.html");
                }
                
           	    response.send(ret);
            }else if(servler.equals("/neterr.html"))
            {
                // The network-error page is served either way, just through a different asset
                // loader depending on the zip flag.
                ret = Global.zipisDownload ? WebMainActivity.mKwMain.getFromAssets("www"+servler) : WebMainActivity.mKwMain.getFromAssetss("www"+servler);
           	    response.send(ret);
            }else if(servler.equals("/userpwderr.html"))
            {
                ret = WebMainActivity.mKwMain.getFromAssets("www"+servler);
           	    response.send(ret);
            }else if(servler.equals("/blank.html"))
            {
                ret = WebMainActivity.mKwMain.getFromAssets("www"+servler);
           	    response.send(ret);
            }
			else
            {
            		try {
            		if (servler.startsWith("/localimg/")){//直接获取文件目录下的image文件，而不是再打包到cache内
            			// Dropping 9 characters keeps the leading slash of the file path, e.g.
            			// "/localimg/sdcard/a.png" becomes "/sdcard/a.png".
            			String path = servler.substring(9);
	                	File f = new File(path);
	                	// Comparing canonical paths means a path whose ".." segments lead outside
	                	// the external storage directory does not match the prefix, so it is not
	                	// sent.
	                	if (f.getCanonicalPath().startsWith(Environment.getExternalStorageDirectory().getCanonicalPath()+"/") && f.exists()){//只给存储卡上的文件
	                		Log.d(servler, f.getAbsolutePath()+" exists");
	                		response.sendFile(f);
		            	}
            		}else{

		            	// The cache file is keyed by the request path, and the steps below write
		            	// into this same file when it is missing.
		            	File f = WebMainActivity.mKwMain.mCache.getFile(servler);  //获取本地缓存文件

		            	if (f.exists()){
		            		Log.d(servler,f.getAbsolutePath()+" exists");
		            		response.sendFile(f);
		            	}else{
		            		InputStream in=null;
			        		OutputStream out =null;
			        		try { // 判断文件是否存在，没有则去zip包里解压
			        			// A null stream means the zip package has nothing for this path,
			        			// so nothing is written and the network step below is tried.
			        			in=ZipOper.readZipFileCotent2(null,servler);
			        			if (in!=null){
			        				Log.d(servler,f.getAbsolutePath()+" load ok");//当压缩包存在时候再生成文件
			        				int FILE_BUFFER_SIZE = 20480;
			        				byte[] buf = new byte[FILE_BUFFER_SIZE];
			        				out= new FileOutputStream(f);
			        				while(true)
			        				{
			        					int readSize = in.read(buf, 0, FILE_BUFFER_SIZE);
			        					if (readSize == -1) 
			        						break;
			        					out.write(buf, 0, readSize);
			        				}

			        			}
			        		} catch (Exception e) {             
			        			e.printStackTrace();
			        			f.delete();//解压不完整的文件不留作缓存
			        		} finally{
			                	try{
			                		if (in!=null){in.close();}
			                		if (out!=null){out.close();}
			                	}catch(IOException e){}
			                }
			        		
			        		// The file exists here only if the zip entry was copied completely,
			        		// because a failed copy deleted it.
			        		if (f.exists()){
			        			response.sendFile(f);
			        		}else{
			        			//直接去网络获取
	        					InputStream ins = null;
				        		OutputStream outs =null;
	        					try {
                                    	String basepath = Global.BasePath;
                                    	if(basepath.endsWith("/")){
                                    		basepath = basepath.substring(0, basepath.length()-1);
                                    	}
                                    	String basepath2 = Global.BasePath2;
                                    	//公共资源路径去掉m目录
                                    	if(basepath2.endsWith("/m/")){
                                    		basepath2 = basepath2.substring(0, basepath2.length()-3);
                                    	}else if(basepath2.endsWith("/")){
                                    		basepath2 = basepath2.substring(0, basepath2.length()-1);
                                    	}
                                    
                                    	//判断网络请求是公共资源，还是需要登录的url
                                    	if(servler.indexOf("/attached/")>-1||servler.indexOf("/sattached/")>-1||servler.indexOf("/zattached/")>-1||servler.indexOf("../attached/")>-1||servler.indexOf("../sattached/")>-1||servler.indexOf("../zattached/")>-1){
                                    	//去掉开头的/..
                                    		String servlerpath=servler;
                                    		if(servler.indexOf("../attached/")>-1||servler.indexOf("../sattached/")>-1||servler.indexOf("../zattached/")>-1){
                                        		// For a path like "/../attached/a.png", dropping the
                                        		// first 3 characters gives "/attached/a.png".
                                        		servlerpath = servler.substring(3,servler.length());
                                        	}
                                    		//公共资源
                                    		ins = http.get(basepath2+servlerpath).asStream();
                                    	}else{
                                    	//需要登录的地址
                                    		ins = http.get(basepath+servler).asStream();
                                    	}
	        						int FILE_BUFFER_SIZE = 20480;
	        						byte[] buf = new byte[FILE_BUFFER_SIZE];
	        						// The download is written into the cache file so that the
	        						// cache branch above serves it next time.
	        						outs= new FileOutputStream(f);
	        						while(true)
	        						{
	        							int readSize = ins.read(buf, 0, FILE_BUFFER_SIZE);
	        							if (readSize == -1) 
	        								break;
	        							outs.write(buf, 0, readSize);
	        						}
			        	        
				        		}  catch (Exception e) {                
				            		// On a failed download the streams are closed and the partial
				            		// file is removed before replying, and the method returns so
				            		// the normal close-and-send steps below are not repeated.
				            		try{
				            			if (ins!=null){ins.close();}
				                		if (outs!=null){outs.close();}
				                	}catch(IOException e1){}
				            		f.delete();//下载不完整的文件不发送、不留作缓存
			            			if (f.exists()){
			            				response.sendFile(f);
			            			}else{
			            				response.send("");
			            			}
			            			return;
			                    }  catch (Throwable e) {
				            		// Same cleanup as above for non-Exception throwables, which
				            		// are then rethrown; an Error passes the inner Exception
				            		// handler and reaches the outer Throwable handler.
				            		try{
				            			if (ins!=null){ins.close();}
				                		if (outs!=null){outs.close();}
				                	}catch(IOException e1){}
				            		f.delete();//下载不完整的文件不发送、不留作缓存
			            			if (f.exists()){
			            				response.sendFile(f);
			            			}else{
			            				response.send("");
			            			}
			            			throw e;
				                }
				            	// On success both streams are closed before the finished cache
				            	// file is sent.
				            	try{
				            		if (ins!=null){ins.close();}
				                	if (outs!=null){outs.close();}
				                }catch(IOException e){}
	        					
		        	        
		            			if (f.exists()){
		            				response.sendFile(f);
		            			}else{
		            				response.send("");
		            			}
	        					
			            	}
		            	}
            		}
        		} catch (Exception e) {                
        			e.printStackTrace();
                }  
            }
        }
        catch(Throwable e )
        {
            // The original throwable is rethrown unchanged even though onRequest declares no
            // checked exceptions.
            throw sneakyThrow(e);
        }


    }

    // 原样重新抛出任何异常（包括受检异常），无需声明
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so no cast error can occur; the RuntimeException
        // return type exists only so the caller can write "throw sneakyThrow(e)".
        throw (T) thrown;
    }
}
