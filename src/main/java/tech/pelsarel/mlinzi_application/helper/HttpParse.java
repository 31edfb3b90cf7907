package tech.pelsarel.mlinzi_application.helper;

//MainResidentActivity only constructs it
public class HttpParse {
}
