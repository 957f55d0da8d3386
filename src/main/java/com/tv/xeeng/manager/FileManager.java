/*
 * Keeps a cached list of game rooms and their downloaded resources in the app's private files
 * directory. One instance is created eagerly and shared through shareFileManager, and its
 * constructor registers the class name with Logger so that later messages carry that tag. Room
 * lists are written as XML to pika_topic.xml, with the last room's topic id stamped on the root as
 * a version; getTopicVersion and loadLocalPikaTopic read that same file back, and fall back to
 * defaults until a save has happened. Downloads, per-topic folders and bitmaps all resolve paths
 * against the same files directory.
 */
package com.tv.xeeng.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tv.xeeng.CustomApplication;
import com.tv.xeeng.gamedata.entity.PikaGameRoom;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class FileManager {
	/**
	 * Built when the class loads, so the Logger registration in the constructor runs once, before
	 * any caller can reach the instance.
	 */
	private static FileManager instance = new FileManager();
	/**
	 * Simple class name, used as the tag in every Logger call made here.
	 */
	private String mclassName;
	
	/**
	 * Element names in pika_topic.xml. savePikaTopic writes them and loadLocalPikaTopic reads
	 * them, so a rename must be made on both sides.
	 */
	private final String PIKA_TOPIC_ELEMENT = "topic";
	private final String PIKA_ORDER_ELEMENT = "order";
	private final String PIKA_NAME_ELEMENT = "name";
	private final String PIKA_BET_CASH_ELEMENT = "bet_cash";
	private final String PIKA_ICON_ELEMENT = "icon";
	private final String PIKA_ROOM_ID_ELEMENT = "room_id";
	/**
	 * Attribute on the root "topics" element that holds the cache version read by getTopicVersion.
	 */
	private final String PIKA_VERSION_ATTRIBUTE = "version";
	private static final String PIKA_TOPIC_FILE = "pika_topic.xml";
	/**
	 * Prefix for per-topic resource folders, e.g. resource name "5" maps to folder "topic5" in
	 * checkValidLocalResourceTopic.
	 */
	public static final String PIKA_TOPIC_FOLDER_PREFIX = "topic";
	
	private FileManager()
	{
		mclassName = this.getClass().getSimpleName();
		Logger.getInstance().registerLogForClass(mclassName);
	}

	public static FileManager shareFileManager() {
		return instance;
	}

	/**
	 * Passes a null folder, so the file lands directly in the app's files directory.
	 */
	public boolean downloadFile(String fileName, String link) {
		return this.downloadFile(fileName, link, null);
	}

	/**
	 * Streams the HTTP response body into fileName in 1 KB chunks. Any exception is logged with
	 * the link and turns the result to false; bytes already written stay in the file.
	 */
	public boolean downloadFile(String fileName, String link, File inFolder) {
		boolean result = true;
		FileOutputStream fos = null;
		InputStream is = null;

		try {
			URL url = new URL(link);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.connect();
			is = conn.getInputStream();
			File file;
				if( inFolder == null) {
					file = new File(CustomApplication.shareApplication().getFilesDir(), fileName);
				}
				else {
					file = new File(inFolder, fileName);
				}
			fos = new FileOutputStream(file);
			int bufferLength;
			byte[] buffer = new byte[1024];
			// The loop stops when read returns -1 at end of stream.
			while ((bufferLength = is.read(buffer)) > 0) {
				fos.write(buffer, 0, bufferLength);
			}
		} catch (Exception ex) {
			Logger.getInstance().error(mclassName,
					"Fail to download link: " + link + "with error: " + ex.getMessage());
			result = false;
		} finally {
			try {
				is.close();
				fos.close();
			} catch (IOException e) {

			} catch (Exception ex) {

			}
		}
		return result;
	}

	/**
	 * The list must hold at least one room, because the last element sets the version. For
	 * example, rooms with topic ids 3, 4 and 7 give version "7". Returns false if parser setup,
	 * transformer setup or the file write fails.
	 */
	public boolean savePikaTopic(ArrayList<PikaGameRoom> pikaRoomList) {
		boolean result = true;
		DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
		try {
			DocumentBuilder xmlBuild = dbFactory.newDocumentBuilder();
			Document doc = xmlBuild.newDocument();
			Element topicsElement = doc.createElement("topics");
			doc.appendChild(topicsElement);
			PikaGameRoom lastPikaTopic = pikaRoomList.get(pikaRoomList.size() -1);
			String lastVersion = lastPikaTopic.getTopicId() + "";
			topicsElement.setAttribute(PIKA_VERSION_ATTRIBUTE, lastVersion);

			// Each room becomes one topic element with order, name, bet_cash, room_id and icon
			// children, in that order.
			for (PikaGameRoom pikaGameRoom : pikaRoomList) {
				Element topicElement = doc.createElement(PIKA_TOPIC_ELEMENT);
				Element orderElement = doc.createElement(PIKA_ORDER_ELEMENT);
				orderElement.appendChild(doc.createTextNode(""
						+ pikaGameRoom.getTopicId()));
				topicElement.appendChild(orderElement);
				Element nameElement = doc.createElement(PIKA_NAME_ELEMENT);
				nameElement.appendChild(doc.createTextNode(pikaGameRoom
						.getTitle()));
				topicElement.appendChild(nameElement);
				Element betCashElement = doc.createElement(PIKA_BET_CASH_ELEMENT);
				betCashElement.appendChild(doc.createTextNode(""
						+ pikaGameRoom.getBetCash()));
				topicElement.appendChild(betCashElement);
				Element roomIdElement = doc.createElement(PIKA_ROOM_ID_ELEMENT);
				roomIdElement.appendChild(doc.createTextNode(""+pikaGameRoom.getRoomId()));
				topicElement.appendChild(roomIdElement);
				Element iconElement = doc.createElement(PIKA_ICON_ELEMENT);
				iconElement.appendChild(doc.createTextNode(
						pikaGameRoom.getIconLink()));
				topicElement.appendChild(iconElement);
				topicsElement.appendChild(topicElement);
			}

			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			try {
				Transformer transformer = transformerFactory.newTransformer();
				DOMSource source = new DOMSource(doc);
				Context appContext = CustomApplication.shareApplication();
				try {
					File fileDir = appContext.getFilesDir();
					File file = new File(fileDir,PIKA_TOPIC_FILE);
					// Removes the previous cache before the transform writes the new document to
					// the same path.
					if( file.exists() ) {
						if( file.delete() ) {
							file = new File(fileDir,PIKA_TOPIC_FILE);
						}
					}
					StreamResult result1 = new StreamResult(file);
					transformer.transform(source, result1);
				} catch (Exception e) {
					result = false;
					e.printStackTrace();
				}
			} catch (TransformerConfigurationException e) {
				result = false;
				e.printStackTrace();
			}

		} catch (ParserConfigurationException e) {
			result = false;
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Returns the root's version attribute, or "0" when the file is missing or cannot be parsed.
	 * Per DOM, getAttribute yields "" when the root has no version attribute, so callers can
	 * receive "".
	 */
	public String getTopicVersion() {
		String result = "0";
		File file = null;
		
		try {
			Context appContext = CustomApplication.shareApplication();
			File fileDir = appContext.getFilesDir();
			file = new File(
					fileDir,
					PIKA_TOPIC_FILE);
			// Without a saved cache, the version is "0", so any server version compares as newer.
			if( !file.exists() ) return result;
		} catch (Exception e) {
			return result;
		}
		
		DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder dBuilder;
		try {
			dBuilder = dbFactory.newDocumentBuilder();
			Document doc = dBuilder.parse(file);
			Element topicsElement = doc.getDocumentElement();
			result = topicsElement.getAttribute(PIKA_VERSION_ATTRIBUTE);
			Logger.getInstance().info(mclassName, "Current topic version: " + result);
		} catch (Exception e) {
			result = "0";
		}
		return result;
	}

	/**
	 * Returns null when no cache file exists. Otherwise it returns the rooms in document order. A
	 * parse or IO failure returns the rooms collected so far, which may be none.
	 */
	public ArrayList<PikaGameRoom> loadLocalPikaTopic() {
		File file = null;
		try {
			Context appContext = CustomApplication.shareApplication();
			File fileDir = appContext.getFilesDir();
			file = new File(
					fileDir,
					PIKA_TOPIC_FILE);
			if( !file.exists() ) return null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		ArrayList<PikaGameRoom> result = new ArrayList<PikaGameRoom>();
		DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder dBuilder;
		try {
			dBuilder = dbFactory.newDocumentBuilder();
			Document doc = dBuilder.parse(file);
			NodeList nList = doc.getElementsByTagName(PIKA_TOPIC_ELEMENT);
			for (int i = 0; i < nList.getLength(); i++) {
				Node nNode = nList.item(i);
				if (nNode.getNodeType() == Node.ELEMENT_NODE) {
					Element topicItem = (Element) nNode;
					// Each topic is expected to have order, room_id and bet_cash children that
					// hold numbers, and name and icon children. Only the first match of each tag
					// is read.
					long order = Long.parseLong(topicItem
							.getElementsByTagName(PIKA_ORDER_ELEMENT).item(0)
							.getTextContent());
					String name = topicItem
							.getElementsByTagName(PIKA_NAME_ELEMENT).item(0)
							.getTextContent();
					String icoLink = topicItem
							.getElementsByTagName(PIKA_ICON_ELEMENT).item(0)
							.getTextContent();
					long roomId = Long.parseLong(topicItem
							.getElementsByTagName(PIKA_ROOM_ID_ELEMENT).item(0)
							.getTextContent());
					long betCash = Long.parseLong(topicItem
							.getElementsByTagName(PIKA_BET_CASH_ELEMENT).item(0)
							.getTextContent());
					// The constructor takes its arguments in a different order than the XML
					// children: order, roomId, name, betCash, icon.
					PikaGameRoom pikaRoom = new PikaGameRoom(order, roomId, name, betCash, icoLink);
					result.add(pikaRoom);
				}
			}
		} catch (ParserConfigurationException e1) {

		} catch (SAXException e) {

		} catch (IOException e) {

		}
		return result;
	}

	/**
	 * Builds the path as filesDir + "/" + name. It returns null when BitmapFactory cannot decode
	 * the file or when an exception occurs.
	 */
	public Bitmap loadBitmap(String name) {
		Bitmap result = null;
		try {
			String rootDir = CustomApplication.shareApplication().getFilesDir().getAbsolutePath();
			String fullPath = rootDir + "/" + name;
			result = BitmapFactory.decodeFile(fullPath);
		} catch (Exception e) {

		}
		return result;
	}

	/**
	 * Counts a topic's resources as complete when its folder has at least 24 entries. For example,
	 * "topic5" with 23 files gives false, and with 24 files gives true.
	 */
	public boolean checkValidLocalResourceTopic(String resourceName) {
		boolean result = false;
		try {
			Context appContext = CustomApplication.shareApplication();
			File internalAppDir = appContext.getFilesDir();
			File resourcesDir = new File(internalAppDir,PIKA_TOPIC_FOLDER_PREFIX + resourceName);
			if( resourcesDir.exists() ) {
				if( resourcesDir.list().length >= 24 ) {
					result = true;
				}
				else result = false;
			}
			else {
				result= false;
			}
		}
		catch(Exception ex ) {
			
		}
		return result;
	}

	/**
	 * The mkdir result is ignored, so the File is returned whether the folder was newly made or
	 * already existed. It returns null only when an exception is thrown.
	 */
	public File createFolder(String folderName) {
		File folder = null;
		try {
			Context appContext = CustomApplication.shareApplication();
			File internalFolder = appContext.getFilesDir();
			folder = new File(internalFolder,folderName);
			folder.mkdir();
		}
		catch(Exception ex ) {
			folder = null;
		}
		return folder;
	}

	private boolean checkSuffientStorage() {
		return true;
	}
}
