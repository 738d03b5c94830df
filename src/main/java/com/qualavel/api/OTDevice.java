/*
 * Drives a blood glucose meter over Bluetooth LE by writing text commands to the inherited write
 * characteristic and parsing replies that arrive as notifications. After service discovery it
 * sends BTL and then the DMS handshake. A reply to the handshake starts a serial-number request,
 * and the serial number is then used to split the record dump. Each request starts a thread that
 * resends its command until onCharacteristicChanged clears the matching volatile flag. The
 * callback checks the flags in a fixed order, so each notification goes to one parser, and results
 * reach capListener.
 */
package com.qualavel.api;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Handler;

import java.io.BufferedReader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressLint("NewApi")
public class OTDevice extends BSBaseDevice{
	/**
	 * Written first, 500 ms after service discovery, before the DMS handshake starts.
	 */
	public static String BTL = "AT+BAUD1";
	private static final String RECORD_COMMAND="\rDMP\r\r";
	private static final String DMF_COMMAND = "\rDMF\r\r";
	private static final String VERSION_COMMAND = "\rDM?\r\r";
	private static final String DMZ_COMMAND = "\rDMZ\r\r";
	private static final String SN_COMMAND = "\rDM@\r\r";
	/**
	 * The %s is filled with the time formatted by setDF, so the meter gets an MM/dd/yy HH:mm:ss
	 * string between the DMT prefix and the trailing carriage returns.
	 */
	private static final String DMT_COMMAND = "\rDMT%s\r\r";
	/**
	 * mdf formats the capture times handed to listeners, while setDF both formats outgoing times
	 * and parses the date and time fields in meter replies.
	 */
	DateFormat mdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	DateFormat setDF = new SimpleDateFormat("MM/dd/yy HH:mm:ss");
	/**
	 * Each flag is set by a polling thread and cleared by the notification callback; volatile lets
	 * the loop see the clear and stop resending.
	 */
	private volatile boolean getSNFlag;
	private volatile boolean setDateFlag;
	private volatile boolean getRecordFlag,deletFlag,getDateFlag,dmsFlag;
	private String tmpDate;
	private String tmpSN;
	private String tmpRecord;
	/**
	 * Built from the parsed serial number as a quote, the nine characters, then a quote, comma and
	 * quote; it delimits the record dump and stays null until a serial reply is parsed.
	 */
	private String compressStr;
	
	public OTDevice(BSCapListener capListener, Handler handler) {
		super(capListener, handler);
	}
	/**
	 * tmpRecord is appended on the callback thread and reset by the record thread, so both go
	 * through these synchronized accessors.
	 */
	private synchronized String getMsg(){
		return tmpRecord;
	}
	private synchronized void setMsg(String msg){
		tmpRecord = msg;
	}
	
	/**
	 * Clearing every flag makes each running polling loop exit after its current sleep and makes
	 * the callback ignore later replies.
	 */
	@Override
	public void close() {
		getSNFlag=false;
		getRecordFlag=false;
		deletFlag=false;
		getDateFlag=false;
		setDateFlag=false;
		dmsFlag=false;
	}

	/**
	 * Resends DMZ every 20 ms until a notification containing "Z" clears deletFlag; the true is
	 * returned at once and success arrives later through deleteSuccess.
	 */
	@Override
	public boolean deleteRecord() {
		new Thread(new Runnable(){
            public void run() {
               deletFlag =true;
               while (deletFlag) {
                   writeCharacteristic.setValue(DMZ_COMMAND.getBytes());
                   gatt.writeCharacteristic(writeCharacteristic);
                   try {
                       Thread.sleep(20);
                   } catch (InterruptedException e) {
                       e.printStackTrace();
                   }
               }
            }
         }).start();
		
		return true;
	}

	/**
	 * Holds the value parsed from the last serial reply.
	 */
	@Override
	public String getSN() {
		return sNumber;
	}

	@Override
	public void getTime() {
		// Clears the reply buffer, then resends DMF every 50 ms until the callback parses a date
		// and clears getDateFlag.
		new Thread(new Runnable(){
            public void run() {
            	tmpDate="";
               getDateFlag =true;
               while (getDateFlag) {
                   writeCharacteristic.setValue(DMF_COMMAND.getBytes());
                   gatt.writeCharacteristic(writeCharacteristic);
                   try {
                       Thread.sleep(50);
                   } catch (InterruptedException e) {
                       e.printStackTrace();
                   }
               }
            }
         }).start();
	}

	@Override
	public void onCharacteristicChanged(BluetoothGatt gatt,
			BluetoothGattCharacteristic characteristic) {
	
		// Decoded with the platform default charset; one reply may span several notifications, so
		// most branches append to a buffer.
		String data = new String(characteristic.getValue());
		// The handshake takes priority, and any payload longer than four characters ends it. The
		// 500 ms pause runs on the callback thread before the serial request starts.
		if(dmsFlag){
			if(data.length()>4){
				dmsFlag=false;
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				requestSN();
			}
			return;
		}
		if (getSNFlag){
			
			tmpSN+=data;
			// The serial reply counts as complete once splitting on '@' yields more than three
			// pieces.
			String[] tmp=tmpSN.split("@");
			if(tmp.length>3){
				getSNFlag=false;
				 StringReader strReader = new StringReader(tmpSN);
		            BufferedReader br = new BufferedReader(strReader);
		            String line = null;
		            try {
		                while (br.ready()) {
		                    line = br.readLine();
		                    if(line==null) break;
		                    // The first line longer than 15 characters holds the serial number,
		                    // taken as the nine characters after its first double quote; for a
		                    // line with "123456789", at that point, sNumber becomes 123456789.
		                    if(line.length()>15){
		                	  sNumber=line.substring(line.indexOf("\"")+1,line.indexOf("\"")+1+9);
		                	   compressStr="\"" + sNumber + "\",\"";
		                        break;
		                    }
		                }
		            } catch (Exception e) {
		                e.printStackTrace();
		            }
		            // When no line matched and no earlier reply set compressStr, records are not
		            // requested; getSNFlag is already false, so serial polling stops too.
		            if (compressStr == null) {
		                return;
		            }
		            try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					requestRecord();
			}
			
		}else if(getDateFlag){
			tmpDate+=data;
			System.out.println("data:"+tmpDate);
			// A date reply is parsed only once it contains "F" and has at least 40 characters.
			// Comma field 1 is the date and the first nine characters of field 2, with spaces
			// removed, are the time; quotes are stripped before parsing with setDF.
			if(tmpDate.contains("F")&&tmpDate.length()>=40){
				try {
					String[] array = tmpDate.split(",");
					String dateStr = array[1].replaceAll("", "");
					String timeStr = array[2].substring(0,9).replaceAll(" ", "");
					String strtime= dateStr+" "+timeStr;
					
					strtime = strtime.replaceAll("\"", "");
					Date date = setDF.parse(strtime);
					capListener.getTime(date);
					getDateFlag=false;
				} catch (ParseException e) {
					// A bad parse or missing field empties the buffer but leaves getDateFlag set,
					// so the next DMF reply is parsed from scratch.
					tmpDate="";
				} catch (IndexOutOfBoundsException e) {
					tmpDate="";
				}
			}else if(tmpDate.length()>40){
				tmpDate="";
			}
		}else if(deletFlag){
			if(data.contains("Z")){
				deletFlag=false;
				capListener.deleteSuccess();
			}
			
		}else if(setDateFlag){
			System.out.println("setTime:"+data);
			if(data.contains("T")){
				setDateFlag=false;
				capListener.setTimeSuccess();
			}
		}else if(getRecordFlag){
			
			setMsg(getMsg()+data);
			String[] array = getMsg().split(compressStr);
			  // The dump counts as complete when splitting on compressStr gives at least three
			  // pieces, meaning the delimiter appears at least twice.
			  if(array.length>=3){
					getRecordFlag=false;
					   List<BSModel> results=new ArrayList<BSModel>();
		            StringReader strReader = new StringReader(getMsg());
		            BufferedReader br = new BufferedReader(strReader);
		            String line = null;
		            int index = 0 ;
		            try {
		                while (br.ready()) {
		                    line = br.readLine();
		                    System.out.println("===== line === i = "+ index +" ** "+ line);
		                    if (line == null ){
		                        break;
		                    }
		                    
		                    // Lines before and after the first delimiter line are scanned, and
		                    // scanning stops at the second delimiter line.
		                    if(line.contains(compressStr)){
		                    	index += 1;
		                    	if (index > 1){
		                    		break;
		                    	}
		                    }
		                    if(line.startsWith("P"+" "+"\"")){
		                    	 String dateStr =null;
			                	  // In a record line, comma field 1 is the date, field 2 the time
			                	  // and field 3 the reading.
			                	  String[] strArr = line.split(",");
			                	  try{
			                		  dateStr = strArr[1].replaceAll("","")+" "+strArr[2].replaceAll(" ", "");
			     	            }catch(Exception e){
			                		  e.printStackTrace();
			                	  }
		                       BSModel model=new BSModel();
		                       try {
									Date date = setDF.parse(dateStr.replaceAll("\"", ""));
									String dateS = mdf.format(date);
									model.setCapTime(dateS);
								} catch (ParseException e) {
									e.printStackTrace();
								}
		                       // Exceptions not caught locally, such as a line with fewer than
		                       // four fields, jump to the outer catch, which reports capFail(-4)
		                       // and sends no list.
		                       String result = strArr[3].replaceAll(" ", "").replaceAll("\"", "");
		                       try{
		                    	   // mg/dL to mmol/L, one decimal place
		                    	   result = new BigDecimal(Integer.parseInt(result)/18.018f).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue() +"";
		                    }catch(NumberFormatException e){
		                    	e.printStackTrace();
		                    }
		                    model.setCapResult(result);
		                    results.add(model);
		                    }
		                }
		              // Called even when no line started with P, giving an empty list.
		              capListener.getRecord(results);
		            } catch (Exception e) {
		                e.printStackTrace();
		                capListener.capFail(-4);
		                System.out.println("=================");
		            }
			 }
		}
	
	}
	@Override
	public void onServicesDiscovered(final BluetoothGatt gatt) {
		super.onServicesDiscovered(gatt);
		// The two 500 ms delays space the BTL write, the base class setup and the handshake; the
		// delays run on the handler's thread.
		handler.postDelayed(new Runnable(){

			@Override
			public void run() {
				writeCharacteristic.setValue(BTL.getBytes());  
				gatt.writeCharacteristic(writeCharacteristic);
				handler.postDelayed(new Runnable(){

					@Override
					public void run() {
						requestDMS();
					}
					
				}, 500);
			}
		
		}, 500);
		
	}

	/**
	 * D, M and S are separate writes 50 ms apart, with no pause after S, so the loop starts the
	 * next D at once until a long enough reply clears dmsFlag.
	 */
	public void requestDMS() {
		new Thread(new Runnable() {

			public void run() {
				dmsFlag=true;
				while (dmsFlag) {
					try {
						writeCharacteristic.setValue("D".getBytes());
						gatt.writeCharacteristic(writeCharacteristic);
						Thread.sleep(50);
						writeCharacteristic.setValue("M".getBytes());
						gatt.writeCharacteristic(writeCharacteristic);
						Thread.sleep(50);
						writeCharacteristic.setValue("S".getBytes());
						gatt.writeCharacteristic(writeCharacteristic);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

				}
			}

		}).start();
	}
	public void requestRecord(){
		 new Thread(new Runnable(){

	            public void run() {
	            	// The buffer is emptied before polling so that a dump from an earlier request
	            	// is not counted; DMP is resent every 150 ms.
	            	tmpRecord="";
	            	getRecordFlag=true;
	                while (getRecordFlag) {
	                    writeCharacteristic.setValue(RECORD_COMMAND.getBytes());
	                    gatt.writeCharacteristic(writeCharacteristic);
	                    try {
	                        Thread.sleep(150);
	                    } catch (InterruptedException e) {
	                        e.printStackTrace();
	                    }

	                }
	            }

	        }).start();
	 }
	public void requestSN(){
		 new Thread(new Runnable(){

	            public void run() {
	            	 // The flag is raised before the buffer is reset, then DM@ is resent every 150
	            	 // ms until the callback parses a serial number.
	            	 getSNFlag=true;
	            	 tmpSN="";
	                while (getSNFlag) {
	                    writeCharacteristic.setValue(SN_COMMAND.getBytes());
	                    gatt.writeCharacteristic(writeCharacteristic);
	                    try {
	                        Thread.sleep(150);
	                    } catch (InterruptedException e) {
	                        e.printStackTrace();
	                    }
	                }
	            }

	        }).start();
	 }

	@Override
	public boolean setTime(final Date time) {
		new Thread(new Runnable(){

            public void run() {
            	setDateFlag=true;
                while (setDateFlag) {

                    // The time is formatted again on each pass; the first ten characters of the
                    // command are the DMT prefix plus the month and day, and the second write
                    // carries the year, time and carriage returns.
                    String dateStr = setDF.format(time);
                    String cmd = String.format(DMT_COMMAND, dateStr);

                    // the command is written in two parts
                    writeCharacteristic.setValue(cmd.substring(0, 10).getBytes());
                    gatt.writeCharacteristic(writeCharacteristic);
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    
                    writeCharacteristic.setValue(cmd.substring(10, cmd.length()).getBytes());
                    gatt.writeCharacteristic(writeCharacteristic);
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

        }).start();
		// Returned before any acknowledgement; setTimeSuccess fires when a reply containing "T"
		// arrives.
		return true;
	}

	@Override
	public String getMeter() {
		// Fixed identifier for this meter type.
		return "ot";
	}

}
