/*
 * Uploads one file to the file server as a multipart POST on a background thread and reports the
 * outcome to the caller's Handler. doInBackground builds the address from the configured file
 * server domain plus query parameters and hands the file to postUseUrlConnection. Audio media
 * types skip the network and get a locally built JSON result instead. onPostExecute parses that
 * JSON and stores the download link, file name and attachment status on the shared FileModel. It
 * then sends either a success message typed by media kind or an error message with what 0, and
 * canelHttpPost keeps results from reaching the handler.
 */
package com.caltevan.akario.http;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.AnalystTraceUnit;
import cn.norvero.bdlsspace.bdls.analyst.Instrumentation;
import cn.norvero.bdlsspace.bdls.analyst.TraceFieldInterface;

import com.caltevan.akario.XMPPServiceController;
import com.caltevan.akario.controller.FileModelController;
import com.caltevan.akario.model.FileModel;
import com.caltevan.akario.model.InstanceModel;
import com.caltevan.akario.model.JIDObject;
import com.caltevan.common.CurrentSession;
import com.caltevan.network.volley.BstXMPPApp;
import com.caltevan.utils.BitmapUtils;
import com.caltevan.utils.FileTypeTable;
import com.caltevan.utils.StringUtil;
import com.caltevan.utils.json.JsonUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

import org.apache.http.Header;
import org.apache.http.ParseException;
import org.apache.http.entity.mime.FormBodyPart;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.FileBody;
import org.json.JSONObject;

@AnalystInstrumented
public class HttpMultiPartPostFileModel extends AsyncTask<Object, Integer, String> implements TraceFieldInterface {

	public AnalystTraceUnit _nbs_trace;
	/**
	 * Set by canelHttpPost and checked together with isCancelled() in onPostExecute; when either
	 * is set the handler gets nothing and the FileModel is not touched.
	 */
	private boolean httpCancelled = false;
	private File file;
	private CustomMultiPartEntityProgressListener listener;
	private FileModel fileModel;
	private Handler sendFileHandler;
	private String target;
	/**
	 * companyId and userId become the companyid and id query parameters, and also decide whether
	 * sendChangeCurrentUserImageSuccess acts.
	 */
	private Integer companyId;
	private String userId;
	private String  fileType;

	public void _nbs_setTrace(AnalystTraceUnit traceUnit) {
		try {
			_nbs_trace = traceUnit;
		} catch (Exception e) {
		}
	}

	public HttpMultiPartPostFileModel(File file,FileModel fileModel,Handler sendFileHandler,CustomMultiPartEntityProgressListener listener, String target, Integer companyId, String userId) {
		this.file = file;
		this.listener = listener;
		this.fileModel = fileModel;
		this.sendFileHandler = sendFileHandler;
		this.target = target;
		this.companyId = companyId;
		this.userId = userId;
	}

	public HttpMultiPartPostFileModel(File file,FileModel fileModel,Handler sendFileHandler,CustomMultiPartEntityProgressListener listener, String target, Integer companyId, String userId, String fileType) {
		this(file, fileModel, sendFileHandler, listener, target, companyId, userId);
		this.fileType = fileType;
	}

	@Override
	protected void onPreExecute() {
	}


	/**
	 * cancel(true) may interrupt the thread running doInBackground; its return value is passed
	 * back, while the flag makes onPostExecute drop any result.
	 */
	public boolean canelHttpPost(){
		httpCancelled = true;
		return cancel(true);
	}



	/**
	 * Returns the server's JSON text, or null after an exception. The error message for an
	 * exception here is sent to the handler by onPostExecute.
	 */
	@Override
	protected String doInBackground(Object... params) {
		String result = null;
		try{
			// Audio files are not uploaded; a placeholder result is produced instead
			if (FileTypeTable.audioMimeTypeMap.containsValue(fileModel.getMediaType())) {
				JSONObject jsonResult = new JSONObject();
				// Result 0 and these members are what onPostExecute reads, so an audio FileModel
				// follows the success path with a generated download link.
				jsonResult.put("result", 0);
				jsonResult.put("filename", file.getName());
				String downloadLink = "http://fake-url/" + UUID.randomUUID().toString() + ".mp3";
				jsonResult.put("download_link", downloadLink);
				result = jsonResult.toString();
			} else {
				try {
					// An OutOfMemoryError from setImageDegree is logged and the upload goes on
					// with the file as it stands.
					BitmapUtils.setImageDegree(file.getPath());
				} catch (OutOfMemoryError oomError) {
					XMPPServiceController.showLog(oomError.getMessage());
				}
				// For example, target null, fileType "doc" and no companyId or userId accepted by
				// StringUtil give the domain followed by ?target=generic&type=doc; companyid and
				// id, when accepted, go between those two.
				String clientPostURL = getUrl(BstXMPPApp.fileServerPreferences.getFileServerDomain(), target, companyId, userId, fileType);

				result = postUseUrlConnection(clientPostURL, file);
			}
		}catch(Exception e){
			XMPPServiceController.printStackTrace(e);
		}

		return result;

	}

	/**
	 * Asks the REST API's fileserver/url endpoint for a file_server_domain for the target and
	 * returns it; a failed request, a null HttpResult, bad JSON or an empty domain all leave the
	 * given url as the result.
	 */
	private String getFileServerUploadUrlByType(String url, String target) {

		Uri.Builder builder = Uri.parse(InstanceModel.getRESTApiUrl()).buildUpon();
		builder.appendPath("fileserver");
		builder.appendPath("url");
		builder.appendQueryParameter("target", target);
		try {
			HttpResult httpResult = MyHttpRequest.requestUrl(builder.toString());
			JSONObject finalResult = new JSONObject(httpResult.getResult());
			String fileServerDomain = JsonUtils.getString(finalResult, "file_server_domain");
			if (!TextUtils.isEmpty(fileServerDomain)) {
				url = fileServerDomain;
			}
		} catch (Exception e) {
		}

		return url;
	}

	protected String getUrl(String clientPostURL, String target, Integer companyId, String userId, String fileType){
		Uri.Builder builder = Uri.parse(clientPostURL).buildUpon();

		if (!StringUtil.isNull(getFileTypeStr(target))) builder.appendQueryParameter("target", getFileTypeStr(target));
		if(StringUtil.notNull(companyId)) builder.appendQueryParameter("companyid", companyId.toString());
		if(StringUtil.notNull(userId)) builder.appendQueryParameter("id", userId);
		if(fileType != null) builder.appendQueryParameter("type", fileType);

		return builder.toString();
	}
	protected String getFileTypeStr(String target){
		if (target == null) {
			return "generic";
		}
		return target;
	}

	@Override
	protected void onPostExecute(String result) {
		if (!isCancelled() && !httpCancelled ) {
			if (result != null) {
				try {
					XMPPServiceController.showLog("Http Post Result: " + result);
					JSONObject jsonObject = CommonParse.parserResult(result);
					// The result member is read as text and parsed; if it is missing,
					// getStringByJSON gives null, parseInt throws, and the generic Exception
					// branch reports the failure.
					int resultCode = Integer.parseInt(CommonParse.getStringByJSON(jsonObject, "result"));
					if (resultCode == 0) {
						String downloadLink = CommonParse.getStringByJSON(jsonObject, "download_link");
						String filename = CommonParse.getStringByJSON(jsonObject, "filename");
						fileModel.setDownloadUrl(downloadLink);
						fileModel.setFileName(filename);
						fileModel.setAttachmentStatus(3);

						// Map the media file type to the handler message type; other values pass through unchanged
						int type = FileModelController.getMediaFileType(fileModel.getFilePath());
						// For example, a media type of 2 is sent as message what 3, and 3 as what
						// 2.
						switch(type){
							case 1: type = 1; break;
							case 2: type = 3; break;
							case 3: type = 2; break;
							default: break;
						}
						sendFileHandler.sendMessage(sendFileHandler.obtainMessage(type, fileModel));
						sendChangeCurrentUserImageSuccess();
					} else {
						// A missing error member makes the text end in "null", since
						// getStringByJSON returns null and string concatenation prints it.
						Message errMsg = sendFileHandler.obtainMessage(0,"Unable to upload file: " + CommonParse.getStringByJSON(jsonObject, "error"));
						fileModel.setAttachmentStatus(2);
						FileModelController.setErrorMessageData(fileModel,errMsg);
						sendFileHandler.sendMessage(errMsg);
					}
				} catch (ParseException e) {
					XMPPServiceController.printStackTrace(e);
					Message errMsg = sendFileHandler.obtainMessage(0,"Unable to upload file: " + e.getCause());
					FileModelController.setErrorMessageData(fileModel,errMsg);
					fileModel.setAttachmentStatus(2);
					sendFileHandler.sendMessage(errMsg);
				} catch (Exception e) {
					// Covers other failures, such as a null JSONObject from unparsable text or a
					// non-numeric result.
					callUnableUploadError();
				}
			} else {
				callUnableUploadError();
			}
		}
	}

	/**
	 * Shared by a null result and unexpected exceptions: the FileModel gets attachment status 2
	 * and error data before message what 0 goes out.
	 */
	private void callUnableUploadError() {
		Message errMsg = sendFileHandler.obtainMessage(0,"Unable to upload file");
		FileModelController.setErrorMessageData(fileModel,errMsg);
		fileModel.setAttachmentStatus(2);
		sendFileHandler.sendMessage(errMsg);
	}
	private void sendChangeCurrentUserImageSuccess(){
		// Acts only when companyId fails StringUtil.notNull and userId passes StringUtil.isNull;
		// it then stamps the current user's avatar time, and sends message 12 to the service
		// client only when userId equals that user's local part.
		if(!StringUtil.notNull(companyId) && !StringUtil.isNull(userId)){
			JIDObject currentUser = CurrentSession.getCurrentUser();
			if(currentUser != null){
				currentUser.setGetAvatarTimeStamp(System.currentTimeMillis());
				if(userId.equals(currentUser.getLocalPart())){
					XMPPServiceController.sendToServiceCurrentClient(Message.obtain(null, 12, null));
				}
			}
		}
	}

	/**
	 * Re-encodes a picture as a JPEG at quality 85 and sends it as part "file" under the original
	 * file name; any other file is sent as it is. Never returns null: any error yields the text
	 * read so far, usually "".
	 */
	private static String postUseUrlConnection(String clientPostURL, File file) {
		String fileName = file.getName();
		StringBuilder stringBuilder = new StringBuilder();
		HttpURLConnection urlConnection = null;
		DataOutputStream dataOutputStream = null;
		InputStream is = null;
		try {
			urlConnection = (HttpURLConnection) Instrumentation.openConnection(new URL(clientPostURL).openConnection());
			urlConnection.setDoInput(true);
			urlConnection.setDoOutput(true);
			urlConnection.setUseCaches(false);
			urlConnection.setRequestMethod("POST");
			urlConnection.setConnectTimeout(5000);
			// Uses the same Authorization value as the REST GET requests in MyHttpRequest.
			urlConnection.setRequestProperty("Authorization", MyHttpRequest.getAuth());

			urlConnection.setRequestProperty("Connection", "Keep-Alive");
			urlConnection.setRequestProperty("Accept", "application/json");
			urlConnection.setRequestProperty("Charset", "UTF-8");

			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// When decodeBitmapFromPath returns null the file is sent unchanged as a FileBody;
			// otherwise the JPEG bytes keep the original file name, so photo.png is sent as JPEG
			// data named photo.png.
			Bitmap bitmap = BitmapUtils.decodeBitmapFromPath(file.getAbsolutePath(), 1080);
			MultipartEntity multipartEntity = new MultipartEntity();
			FormBodyPart formBodyPart;
			if (bitmap != null) {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 85, stream);
				formBodyPart = new FormBodyPart("file", new ByteArrayBody(stream.toByteArray(), "image/jpeg", fileName));
			} else {
				formBodyPart = new FormBodyPart("file", new FileBody(file));
			}
			multipartEntity.addPart(formBodyPart);

			// The Content-Type carries the multipart boundary the entity writes, so it must be set
			// on the connection before getOutputStream starts the request body.
			Header header = multipartEntity.getContentType();
			urlConnection.setRequestProperty(header.getName(), header.getValue());
			dataOutputStream = new DataOutputStream(urlConnection.getOutputStream());
			multipartEntity.writeTo(dataOutputStream);
			dataOutputStream.flush();

			// The code is only logged: for a status of 400 or more getInputStream throws, and the
			// catch returns whatever was read, which is empty.
			int responseCode=urlConnection.getResponseCode();
			Log.e("URL Connection Post", "Response Code: " + responseCode);
			is=urlConnection.getInputStream();
			InputStreamReader reader = new InputStreamReader(is, "UTF-8");
			int ch;
			while ((ch=reader.read())!=-1) {
				stringBuilder.append((char) ch);
			}
			dataOutputStream.close();
			return stringBuilder.toString();
		} catch(Exception e){
			e.printStackTrace();
			// An empty string is not null, so onPostExecute parses it, gets a null object, and
			// ends in callUnableUploadError.
			return stringBuilder.toString();
		} finally {
			if (is != null) try { is.close(); } catch (Exception ignored) { }
			if (dataOutputStream != null) try { dataOutputStream.close(); } catch (Exception ignored) { }
			if (urlConnection != null) urlConnection.disconnect();
		}
	}

}
