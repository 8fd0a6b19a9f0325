package com.renretro.tests.archive;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ArchiveVerifier {
	private static int longNameCount, shortNameCount;
	
    // Decodes a string by XOR-ing each character in place, alternating two keys from the end.
    public static String decryptString(String original){


        int address = original.length();
        char[] result = new char[address];

        int xorKey1 = 5<<4 ^ 1<<1;
        int xorKey2 = (2^5)<<4 ^ 2<<1;

       while((--address) >= 0){

           result[address] = (char)(original.charAt(address)^xorKey2);
           if((--address) < 0)
               break;

           result[address] = (char)(original.charAt(address)^xorKey1);

       }

        return new String(result);
    }
	
	 public static void printEntries(List<String> classNames) throws Exception {
	        Iterator iterator = classNames.iterator();

	        while(iterator.hasNext()) {
	            final String className = (String)iterator.next();
	            String simpleName = className.substring(className.lastIndexOf(
	                    ArchiveVerifier.decryptString("Z")

	            ) + 1);
	            if(simpleName.length() < 3) {
	                ++ArchiveVerifier.shortNameCount;
	                System.out.println(
	                        ArchiveVerifier.decryptString("") + className
	                );
	            } else {
	                ++ArchiveVerifier.longNameCount;
	                System.out.println(
	                		ArchiveVerifier.decryptString("") + className
	                		);
	            }            
	        }

	        System.out.println(decryptString(""));
	    }

	    private ArchiveVerifier() {
	    }

		public static void main(String[] args) throws Exception {
	        try {
	            String[] jarFiles = args;
	            int jarCount = args.length;

	            for(int i = 0; i < jarCount; ++i) {
	                String jarFile = jarFiles[i];
	                scanJar(jarFile);
	            }

	            if (longNameCount > 2 * shortNameCount) {
	                throw new Exception(decryptString(" =\u001br\u00193\u001a+T'\u001a=\u00164\u0001!\u00173\u00007\u0010r\u0017>\u0015!\u00077\u0007hT") + longNameCount);
	            }

	            if(shortNameCount < 50) {
	                throw new Exception(decryptString("\u0006\u001b=T4\u0011%T=\u00164\u0001!\u00173\u00007\u0010r\u0017>\u0015!\u00077\u0007hT") + shortNameCount);
	            }
	        } catch (Exception e) {
	            System.out.println(e.getMessage());
	            throw e;
	        }

	    }

	    private static void scanJar(String jarFile) throws Exception {
	        System.out.println(decryptString("") +
	                jarFile);
	        if (!(new File(jarFile)).exists()) {
	            throw new Exception(decryptString("5 \u0017:\u001d$\u0011r\u001a=\u0000r\u0012=\u0001<\u0010hT")
	                    + jarFile);
	        } else {
	            ZipFile zipFile = null;

	            try {
	                zipFile = new ZipFile(jarFile);
	            } catch (IOException e) {		     		      
	                throw new Exception(decryptString("73\u001a<\u001b&T=\u00047\u001ar\u0015 \u0017:\u001d$\u0011hT") +
	                        jarFile, e);
	            }

	            Enumeration enumeration = zipFile.entries();
	            List<String> classNames = new ArrayList<String>();
	            String listingText = null;
	            String referenceText = null;

	            while(enumeration.hasMoreElements()) {
	                ZipEntry zipFileEntry = (ZipEntry)enumeration.nextElement();
	                String entryName = zipFileEntry.getName();
	                System.out.println(decryptString("") + entryName);
	                InputStream in = null;
	                byte[] bytes = null;
	                if(decryptString("\"\u0018'\u0013;\u001a|\u000c?\u0018").equals(entryName)) {
	                    in = zipFile.getInputStream(zipFileEntry);
	                    bytes = new byte[in.available()];
	                    in.readNBytes(bytes, 0, bytes.length);
	                    referenceText = new String(bytes);
	                }

	                if(decryptString("\u001f1\u00065\u007f=\u001c2}9\u0013:\u001b2\u0017'\u0006Z\u001f2").equals(entryName)) {
	                    in = zipFile.getInputStream(zipFileEntry);
	                    bytes = new byte[in.available()];
	                    in.readNBytes(bytes, 0, bytes.length);
	                    listingText = new String(bytes);
	                }

	                if(entryName.endsWith(
	                    		decryptString("|\u0017>\u0015!\u0007"))
	                		) {
	                    String className = entryName.substring(0, entryName.length() - 6);
	                    classNames.add(className.replace('/', '.'));
	                }
	            }

	            zipFile.close();
	            if(classNames.size() == 0) {
	                throw new Exception(
	                		decryptString(
	                		":=T1\u00183\u0007!\u0011!T;\u001ar\u0015 \u0017:\u001d$\u0011"));
	            } else if(listingText == null) {
	                throw new Exception(
	                		ArchiveVerifier.decryptString(
	                		"\u001c\u001br\u00193\u001a;\u00127\u0007&T;\u001ar\u0015 \u0017:\u001d$\u0011")
	                );
	            } else {
	                printEntries(classNames);
	                if(referenceText != null) {
	                    checkReferences(referenceText, classNames, jarFile);
	                }

	                verifyListedClasses(listingText, classNames, jarFile);
	            }
	        }
	    }

	    private static void verifyListedClasses(String text, List<String> classNames, String jarFile) throws Exception {
	        boolean found = false;
	        String[] lines = text.split(ArchiveVerifier.decryptString("~"));
	        int lineCount = lines.length;

	        for(int i = 0; i < lineCount; ++i) {
	            String line;
	            if((line = lines[i]).startsWith(decryptString("6'\u001a6\u00187Y\u0013\u0017&\u001d$\u0015&\u001b N"))) {
	                String className = line.substring(ArchiveVerifier.decryptString("6'\u001a6\u00187Y\u0013\u0017&\u001d$\u0015&\u001b N").length()).trim();
	                if(!classNames.contains(className)) {
	                    throw new Exception(decryptString("9;\u0007!\u001d<\u0013r\u0017>\u0015!\u0007r\u001d<T")
	                    		
	                			 + jarFile + ArchiveVerifier.decryptString("hT")
	                			 + className);
	                }

	                found = true;
	            }
	        }

	        if(!found) {
	            throw new Exception(
	            		 decryptString(":=T\u0010\u0001<\u0010>\u0011\u007f51\u0000;\u00023\u0000=\u0006r\u001d<T")
	            				 + jarFile);
	        }
	    }

	    private static void checkReferences(String text, List<String> classNames, String jarFile) throws Exception {
	            int index;
	            String[] lines = text.split(decryptString("~"));
	            int lineCount = lines.length;

	            for(int i = 0; i < lineCount; ++i) {
	                String line;
	                if((index = (line = lines[i]).indexOf(decryptString("1\u00183\u0007!I"))) >= 0) {
	                    int start = line.indexOf(decryptString("V"), index);
	                    int end = line.indexOf(decryptString("V"), start + 1);
	                    String reference = line.substring(start + 1, end);
	                    if(reference.startsWith(decryptString("\u0017=\u0019|\u00067\u001a \u0011&\u0006=Z")) && !classNames.contains(reference)) {
	                        throw new Exception(decryptString("7>\u0015!\u0007r\u001a3\u00197\u0010r\u001d<T\"\u0018'\u0013;\u001a|\u000c?\u0018r\u0019;\u0007!\u001d<\u0013r\u0012 \u001b?T") + jarFile + ArchiveVerifier.decryptString("hT")
	                        		+ reference);
	                    }
	                }
	            }   
	    }
}
