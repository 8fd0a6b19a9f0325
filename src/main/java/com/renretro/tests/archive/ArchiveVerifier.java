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

        int key = ((2^5)<<3) ^ 1<<2 ^ 1;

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
	                    ArchiveVerifier.decryptString("")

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
	                throw new Exception(decryptString("") + longNameCount);
	            }

	            if(shortNameCount < 50) {
	                throw new Exception(decryptString("") + shortNameCount);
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
	            throw new Exception(decryptString("")
	                    + jarFile);
	        } else {
	            ZipFile zipFile = null;

	            try {
	                zipFile = new ZipFile(jarFile);
	            } catch (IOException e) {		     		      
	                throw new Exception(decryptString("") +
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
	                if(decryptString("").equals(entryName)) {
	                    in = zipFile.getInputStream(zipFileEntry);
	                    bytes = new byte[in.available()];
	                    in.read(bytes);
	                    referenceText = new String(bytes);
	                }

	                if(decryptString("").equals(entryName)) {
	                    in = zipFile.getInputStream(zipFileEntry);
	                    bytes = new byte[in.available()];
	                    in.read(bytes);
	                    listingText = new String(bytes);
	                }

	                if(entryName.endsWith(
	                    		decryptString(""))
	                		) {
	                    String className = entryName.substring(0, entryName.length() - 6);
	                    classNames.add(className.replace('/', '.'));
	                }
	            }

	            zipFile.close();
	            if(classNames.size() == 0) {
	                throw new Exception(
	                		decryptString(
	                		""));
	            } else if(listingText == null) {
	                throw new Exception(
	                		ArchiveVerifier.decryptString(
	                		"")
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
	        String[] lines = (new String(text)).split(ArchiveVerifier.decryptString(""));
	        int lineCount = lines.length;

	        for(int i = 0; i < lineCount; ++i) {
	            String line;
	            if((line = lines[i]).startsWith(decryptString(""))) {
	                String className = line.substring(ArchiveVerifier.decryptString("").length()).trim();
	                if(!classNames.contains(className)) {
	                    throw new Exception(decryptString("")
	                    		
	                			 + jarFile + ArchiveVerifier.decryptString("")
	                			 + className);
	                }

	                found = true;
	            }
	        }

	        if(!found) {
	            throw new Exception(
	            		 decryptString("")
	            				 + jarFile);
	        }
	    }

	    private static void checkReferences(String text, List<String> classNames, String jarFile) throws Exception {
	            int index;
	            String[] lines = (new String(text)).split(decryptString(""));
	            int lineCount = lines.length;

	            for(int i = 0; i < lineCount; ++i) {
	                String line;
	                if((index = (line = lines[i]).indexOf(decryptString(""))) >= 0) {
	                    int start = line.indexOf(decryptString(""), index);
	                    int end = line.indexOf(decryptString(""), start + 1);
	                    String reference = line.substring(start + 1, end);
	                    if(reference.startsWith(decryptString("")) && !classNames.contains(reference)) {
	                        throw new Exception(decryptString("") + jarFile + ArchiveVerifier.decryptString("")
	                        		+ reference);
	                    }
	                }
	            }   
	    }
}
