/*
 * Holds one order's applicant, loan, asset, pricing and follow-up data as a mutable bean, with a
 * getter and a setter per field and no other logic. Most String fields start as "" and most int
 * fields as 0, so a freshly built instance reads as empty rather than null. Every setter stores
 * its argument without any check, so null can come back once a caller passes it. The nested
 * followRecord and orderFeedback are public fields, so they can be read or replaced directly as
 * well as through their accessors. Writing an instance with Java serialization also writes
 * followRecord, orderFeedback, providentDTO and socialinSuranceDTO, which succeeds only if those
 * objects are serializable too.
 */
package com.calvivio.kaidanbaodian.bean;

import java.io.Serializable;

public class OrderBean
  implements Serializable
{
  /**
   * Starts as "", so a new instance reports an empty age rather than null; only a caller passing
   * null to setAge changes that.
   */
  private String age = "";
  /**
   * The one String field left without an initializer, so on a new instance getAge0() returns null
   * while getAge() returns "", and code reading both must null-check this one.
   */
  private String age0;
  private String ago = "";
  private String amaldarMobile = "";
  /**
   * Amounts such as this one, estateValuation, loanAmount, income and price are kept as text, so
   * arithmetic on them needs the caller to parse the value and to handle the "" left in any field
   * never set.
   */
  private String annualFlow = "";
  private String applicationTime = "";
  private String asset = "";
  /**
   * Status-like values of this kind are plain ints starting at 0; nothing here limits them to a
   * range, so any int a caller passes is stored.
   */
  private int autoStatus = 0;
  /**
   * Has no initializer but, being an int, still starts at 0 by language default, so it reads
   * exactly like the explicitly zeroed autoStatus.
   */
  private int bioclooStatus;
  private String businessLicense = "";
  /**
   * Held as an int while its companion carAssetsValuation is a String, so the pair is read and
   * written through different types.
   */
  private int carAssets = 0;
  private String carAssetsValuation = "";
  private String certified = "";
  private String channel = "";
  private String company = "";
  private String companyName = "";
  private String cpf = "";
  private String cpfQuota = "";
  private String creditCardLimit = "";
  private String creditRecord = "";
  private String currentCity = "";
  private String discountTitle = "";
  private String education = "";
  private String educationalSystem = "";
  /**
   * Same split as carAssets: estate is an int, while estateType and estateValuation hold text
   * starting as "".
   */
  private int estate = 0;
  private String estateType = "";
  private String estateValuation = "";
  private String familyRegisterCity = "";
  private String flag = "";
  /**
   * Public as well as exposed through getFollowRecord and setFollowRecord, so other code can read
   * or replace it directly; with no initializer it starts null.
   */
  public FollowRecord followRecord;
  private String grade = "";
  private String graduateTime = "";
  private String haveCreditcard = "";
  /**
   * Starts as "", so an instance never given an id carries an empty string, not null, as its id.
   */
  private String id = "";
  private String idNo = "";
  private String income = "";
  private String instranceStatus = "";
  private String insuranceValuation = "";
  private String insuredCompany = "";
  private String isDebt = "";
  private String isDelete = "";
  private String isTransaction = "";
  private String loanAmount = "";
  private String loanPeriod = "";
  private String loanUse = "";
  private String machineCode = "";
  private String message = "";
  private String mobileNo = "";
  private String mobileOpen = "";
  private String monthlyCardWage = "";
  private String monthlyCashWage = "";
  private String monthlyIncome = "";
  private String name = "";
  private int nameVerificationStatus = 0;
  private String noAttribution = "";
  private String nssf = "";
  /**
   * Public and starting null like followRecord; once an OrderFeedback is attached, its four fields
   * start as "", so a present feedback with no data reads as empty strings.
   */
  public OrderFeedback orderFeedback;
  private int orderRate = 0;
  /**
   * Unlike price, which is a String starting as "", this is an int that starts at 0 by default, so
   * the two price values use different types.
   */
  private int originalPrice;
  private int personalInsurance = 0;
  private String phoneReviewTitle = "";
  private String plantingDuration = "";
  private String pledge = "";
  private String price = "";
  /**
   * Explicitly null, so getProvidentDTO() returns null until setProvidentDTO is called with an
   * object.
   */
  private ProvidentDTO providentDTO = null;
  /**
   * Public int with no initializer, so it starts at 0 and can also be changed without calling
   * setProvidentProvidentStatus.
   */
  public int providentProvidentStatus;
  private String quality = "";
  private String school = "";
  private String sex = "";
  private int shareID = 0;
  /**
   * Explicitly null like providentDTO, while socialinSuranceStatus below is a separate String
   * starting as ""; nothing in this class keeps the two in step.
   */
  private SocialinSuranceDTO socialinSuranceDTO = null;
  private String socialinSuranceStatus = "";
  private String status = "";
  private String taocanName = "";
  private String type = "";
  private String vieDate = "";
  private int wagePaymentForm = 0;
  /**
   * An int starting at 0, paired with the String weilidaiLimit; the class does not link the two,
   * so setting one leaves the other unchanged.
   */
  private int weilidai = 0;
  private String weilidaiLimit = "";
  private String workingYears = "";
  
  public String getAge()
  {
    return this.age;
  }
  
  public String getAge0()
  {
    return this.age0;
  }
  
  public String getAgo()
  {
    return this.ago;
  }
  
  public String getAmaldarMobile()
  {
    return this.amaldarMobile;
  }
  
  public String getAnnualFlow()
  {
    return this.annualFlow;
  }
  
  public String getApplicationTime()
  {
    return this.applicationTime;
  }
  
  public String getAsset()
  {
    return this.asset;
  }
  
  public int getAutoStatus()
  {
    return this.autoStatus;
  }
  
  public int getBioclooStatus()
  {
    return this.bioclooStatus;
  }
  
  public String getBusinessLicense()
  {
    return this.businessLicense;
  }
  
  public int getCarAssets()
  {
    return this.carAssets;
  }
  
  public String getCarAssetsValuation()
  {
    return this.carAssetsValuation;
  }
  
  public String getCertified()
  {
    return this.certified;
  }
  
  public String getChannel()
  {
    return this.channel;
  }
  
  public String getCompany()
  {
    return this.company;
  }
  
  public String getCompanyName()
  {
    return this.companyName;
  }
  
  public String getCpf()
  {
    return this.cpf;
  }
  
  public String getCpfQuota()
  {
    return this.cpfQuota;
  }
  
  public String getCreditCardLimit()
  {
    return this.creditCardLimit;
  }
  
  public String getCreditRecord()
  {
    return this.creditRecord;
  }
  
  public String getCurrentCity()
  {
    return this.currentCity;
  }
  
  public String getDiscountTitle()
  {
    return this.discountTitle;
  }
  
  public String getEducation()
  {
    return this.education;
  }
  
  public String getEducationalSystem()
  {
    return this.educationalSystem;
  }
  
  public int getEstate()
  {
    return this.estate;
  }
  
  public String getEstateType()
  {
    return this.estateType;
  }
  
  public String getEstateValuation()
  {
    return this.estateValuation;
  }
  
  public String getFamilyRegisterCity()
  {
    return this.familyRegisterCity;
  }
  
  public String getFlag()
  {
    return this.flag;
  }
  
  public FollowRecord getFollowRecord()
  {
    // Returns the stored reference itself, not a copy, so changes made through the returned object
    // show up in this bean; null until one is set.
    return this.followRecord;
  }
  
  public String getGrade()
  {
    return this.grade;
  }
  
  public String getGraduateTime()
  {
    return this.graduateTime;
  }
  
  public String getHaveCreditcard()
  {
    return this.haveCreditcard;
  }
  
  public String getId()
  {
    return this.id;
  }
  
  public String getIdNo()
  {
    return this.idNo;
  }
  
  public String getIncome()
  {
    return this.income;
  }
  
  public String getInstranceStatus()
  {
    return this.instranceStatus;
  }
  
  public String getInsuranceValuation()
  {
    return this.insuranceValuation;
  }
  
  public String getInsuredCompany()
  {
    return this.insuredCompany;
  }
  
  public String getIsDebt()
  {
    return this.isDebt;
  }
  
  public String getIsDelete()
  {
    return this.isDelete;
  }
  
  public String getIsTransaction()
  {
    return this.isTransaction;
  }
  
  public String getLoanAmount()
  {
    return this.loanAmount;
  }
  
  public String getLoanPeriod()
  {
    return this.loanPeriod;
  }
  
  public String getLoanUse()
  {
    return this.loanUse;
  }
  
  public String getMachineCode()
  {
    return this.machineCode;
  }
  
  public String getMessage()
  {
    return this.message;
  }
  
  public String getMobileNo()
  {
    return this.mobileNo;
  }
  
  public String getMobileOpen()
  {
    return this.mobileOpen;
  }
  
  public String getMonthlyCardWage()
  {
    return this.monthlyCardWage;
  }
  
  public String getMonthlyCashWage()
  {
    return this.monthlyCashWage;
  }
  
  public String getMonthlyIncome()
  {
    return this.monthlyIncome;
  }
  
  public String getName()
  {
    return this.name;
  }
  
  public int getNameVerificationStatus()
  {
    return this.nameVerificationStatus;
  }
  
  public String getNoAttribution()
  {
    return this.noAttribution;
  }
  
  public String getNssf()
  {
    return this.nssf;
  }
  
  public OrderFeedback getOrderFeedback()
  {
    // As with followRecord, the caller gets the live OrderFeedback, and since its fields are
    // public, writing them alters this order's feedback.
    return this.orderFeedback;
  }
  
  public int getOrderRate()
  {
    return this.orderRate;
  }
  
  public int getOriginalPrice()
  {
    // Returns 0 both when no original price was ever set and when 0 was set explicitly; the int
    // cannot tell those apart.
    return this.originalPrice;
  }
  
  public int getPersonalInsurance()
  {
    return this.personalInsurance;
  }
  
  public String getPhoneReviewTitle()
  {
    return this.phoneReviewTitle;
  }
  
  public String getPlantingDuration()
  {
    return this.plantingDuration;
  }
  
  public String getPledge()
  {
    return this.pledge;
  }
  
  public String getPrice()
  {
    return this.price;
  }
  
  public ProvidentDTO getProvidentDTO()
  {
    return this.providentDTO;
  }
  
  public int getProvidentProvidentStatus()
  {
    return this.providentProvidentStatus;
  }
  
  public String getQuality()
  {
    return this.quality;
  }
  
  public String getSchool()
  {
    return this.school;
  }
  
  public String getSex()
  {
    return this.sex;
  }
  
  public int getShareID()
  {
    return this.shareID;
  }
  
  public SocialinSuranceDTO getSocialinSuranceDTO()
  {
    return this.socialinSuranceDTO;
  }
  
  public String getSocialinSuranceStatus()
  {
    return this.socialinSuranceStatus;
  }
  
  public String getStatus()
  {
    return this.status;
  }
  
  public String getTaocanName()
  {
    return this.taocanName;
  }
  
  public String getType()
  {
    return this.type;
  }
  
  public String getVieDate()
  {
    return this.vieDate;
  }
  
  public int getWagePaymentForm()
  {
    return this.wagePaymentForm;
  }
  
  public int getWeilidai()
  {
    return this.weilidai;
  }
  
  public String getWeilidaiLimit()
  {
    return this.weilidaiLimit;
  }
  
  public String getWorkingYears()
  {
    return this.workingYears;
  }
  
  /**
   * Stores the argument as given, with no null, trim or format check; for example setAge(null)
   * makes getAge() return null even though the field started as "".
   */
  public void setAge(String age)
  {
    this.age = age;
  }
  
  public void setAge0(String age0)
  {
    this.age0 = age0;
  }
  
  public void setAgo(String ago)
  {
    this.ago = ago;
  }
  
  public void setAmaldarMobile(String amaldarMobile)
  {
    this.amaldarMobile = amaldarMobile;
  }
  
  public void setAnnualFlow(String annualFlow)
  {
    this.annualFlow = annualFlow;
  }
  
  public void setApplicationTime(String applicationTime)
  {
    this.applicationTime = applicationTime;
  }
  
  public void setAsset(String asset)
  {
    this.asset = asset;
  }
  
  public void setAutoStatus(int autoStatus)
  {
    this.autoStatus = autoStatus;
  }
  
  public void setBioclooStatus(int bioclooStatus)
  {
    this.bioclooStatus = bioclooStatus;
  }
  
  public void setBusinessLicense(String businessLicense)
  {
    this.businessLicense = businessLicense;
  }
  
  public void setCarAssets(int carAssets)
  {
    this.carAssets = carAssets;
  }
  
  public void setCarAssetsValuation(String carAssetsValuation)
  {
    this.carAssetsValuation = carAssetsValuation;
  }
  
  public void setCertified(String certified)
  {
    this.certified = certified;
  }
  
  public void setChannel(String channel)
  {
    this.channel = channel;
  }
  
  public void setCompany(String company)
  {
    this.company = company;
  }
  
  public void setCompanyName(String companyName)
  {
    this.companyName = companyName;
  }
  
  public void setCpf(String cpf)
  {
    this.cpf = cpf;
  }
  
  public void setCpfQuota(String cpfQuota)
  {
    this.cpfQuota = cpfQuota;
  }
  
  public void setCreditCardLimit(String creditCardLimit)
  {
    this.creditCardLimit = creditCardLimit;
  }
  
  public void setCreditRecord(String creditRecord)
  {
    this.creditRecord = creditRecord;
  }
  
  public void setCurrentCity(String currentCity)
  {
    this.currentCity = currentCity;
  }
  
  public void setDiscountTitle(String discountTitle)
  {
    this.discountTitle = discountTitle;
  }
  
  public void setEducation(String education)
  {
    this.education = education;
  }
  
  public void setEducationalSystem(String educationalSystem)
  {
    this.educationalSystem = educationalSystem;
  }
  
  public void setEstate(int estate)
  {
    this.estate = estate;
  }
  
  public void setEstateType(String estateType)
  {
    this.estateType = estateType;
  }
  
  public void setEstateValuation(String estateValuation)
  {
    this.estateValuation = estateValuation;
  }
  
  public void setFamilyRegisterCity(String familyRegisterCity)
  {
    this.familyRegisterCity = familyRegisterCity;
  }
  
  public void setFlag(String flag)
  {
    this.flag = flag;
  }
  
  /**
   * Keeps the caller's object rather than a copy, so the caller and this bean share one
   * FollowRecord afterwards; passing null clears it.
   */
  public void setFollowRecord(FollowRecord followRecord)
  {
    this.followRecord = followRecord;
  }
  
  public void setGrade(String grade)
  {
    this.grade = grade;
  }
  
  public void setGraduateTime(String graduateTime)
  {
    this.graduateTime = graduateTime;
  }
  
  public void setHaveCreditcard(String haveCreditcard)
  {
    this.haveCreditcard = haveCreditcard;
  }
  
  public void setId(String id)
  {
    this.id = id;
  }
  
  public void setIdNo(String idNo)
  {
    this.idNo = idNo;
  }
  
  public void setIncome(String income)
  {
    this.income = income;
  }
  
  public void setInstranceStatus(String instranceStatus)
  {
    this.instranceStatus = instranceStatus;
  }
  
  public void setInsuranceValuation(String insuranceValuation)
  {
    this.insuranceValuation = insuranceValuation;
  }
  
  public void setInsuredCompany(String insuredCompany)
  {
    this.insuredCompany = insuredCompany;
  }
  
  public void setIsDebt(String isDebt)
  {
    this.isDebt = isDebt;
  }
  
  public void setIsDelete(String isDelete)
  {
    this.isDelete = isDelete;
  }
  
  public void setIsTransaction(String isTransaction)
  {
    this.isTransaction = isTransaction;
  }
  
  /**
   * The value is stored as text without parsing, so setLoanAmount("50000") makes getLoanAmount()
   * return "50000", and a non-numeric string is accepted just as readily.
   */
  public void setLoanAmount(String loanAmount)
  {
    this.loanAmount = loanAmount;
  }
  
  public void setLoanPeriod(String loanPeriod)
  {
    this.loanPeriod = loanPeriod;
  }
  
  public void setLoanUse(String loanUse)
  {
    this.loanUse = loanUse;
  }
  
  public void setMachineCode(String machineCode)
  {
    this.machineCode = machineCode;
  }
  
  public void setMessage(String message)
  {
    this.message = message;
  }
  
  public void setMobileNo(String mobileNo)
  {
    this.mobileNo = mobileNo;
  }
  
  public void setMobileOpen(String mobileOpen)
  {
    this.mobileOpen = mobileOpen;
  }
  
  public void setMonthlyCardWage(String monthlyCardWage)
  {
    this.monthlyCardWage = monthlyCardWage;
  }
  
  public void setMonthlyCashWage(String monthlyCashWage)
  {
    this.monthlyCashWage = monthlyCashWage;
  }
  
  public void setMonthlyIncome(String monthlyIncome)
  {
    this.monthlyIncome = monthlyIncome;
  }
  
  public void setName(String name)
  {
    this.name = name;
  }
  
  /**
   * Takes any int; nothing here restricts the value.
   */
  public void setNameVerificationStatus(int nameVerificationStatus)
  {
    this.nameVerificationStatus = nameVerificationStatus;
  }
  
  public void setNoAttribution(String noAttribution)
  {
    this.noAttribution = noAttribution;
  }
  
  public void setNssf(String nssf)
  {
    this.nssf = nssf;
  }
  
  /**
   * Like setFollowRecord, stores the reference as passed, so later edits to the caller's
   * OrderFeedback fields change what getOrderFeedback() returns.
   */
  public void setOrderFeedback(OrderFeedback orderFeedback)
  {
    this.orderFeedback = orderFeedback;
  }
  
  public void setOrderRate(int orderRate)
  {
    this.orderRate = orderRate;
  }
  
  /**
   * Separate from setPrice: setting one never updates the other, so this int and the String price
   * can disagree.
   */
  public void setOriginalPrice(int originalPrice)
  {
    this.originalPrice = originalPrice;
  }
  
  public void setPersonalInsurance(int personalInsurance)
  {
    this.personalInsurance = personalInsurance;
  }
  
  public void setPhoneReviewTitle(String phoneReviewTitle)
  {
    this.phoneReviewTitle = phoneReviewTitle;
  }
  
  public void setPlantingDuration(String plantingDuration)
  {
    this.plantingDuration = plantingDuration;
  }
  
  public void setPledge(String pledge)
  {
    this.pledge = pledge;
  }
  
  public void setPrice(String price)
  {
    this.price = price;
  }
  
  /**
   * Passing null puts the field back to its starting state.
   */
  public void setProvidentDTO(ProvidentDTO providentDTO)
  {
    this.providentDTO = providentDTO;
  }
  
  public void setProvidentProvidentStatus(int providentProvidentStatus)
  {
    this.providentProvidentStatus = providentProvidentStatus;
  }
  
  public void setQuality(String quality)
  {
    this.quality = quality;
  }
  
  public void setSchool(String school)
  {
    this.school = school;
  }
  
  public void setSex(String sex)
  {
    this.sex = sex;
  }
  
  public void setShareID(int shareID)
  {
    this.shareID = shareID;
  }
  
  /**
   * Stores the reference only; socialinSuranceStatus is not updated from the object.
   */
  public void setSocialinSuranceDTO(SocialinSuranceDTO socialinSuranceDTO)
  {
    this.socialinSuranceDTO = socialinSuranceDTO;
  }
  
  public void setSocialinSuranceStatus(String socialinSuranceStatus)
  {
    this.socialinSuranceStatus = socialinSuranceStatus;
  }
  
  public void setStatus(String status)
  {
    this.status = status;
  }
  
  public void setTaocanName(String taocanName)
  {
    this.taocanName = taocanName;
  }
  
  public void setType(String type)
  {
    this.type = type;
  }
  
  /**
   * Stored as given; no date parsing happens here, so a string in any format is accepted.
   */
  public void setVieDate(String vieDate)
  {
    this.vieDate = vieDate;
  }
  
  public void setWagePaymentForm(int wagePaymentForm)
  {
    this.wagePaymentForm = wagePaymentForm;
  }
  
  public void setWeilidai(int weilidai)
  {
    this.weilidai = weilidai;
  }
  
  public void setWeilidaiLimit(String weilidaiLimit)
  {
    this.weilidaiLimit = weilidaiLimit;
  }
  
  /**
   * Stored as text, so both "3" and "3 years" are accepted; any parsing is left to the callers.
   */
  public void setWorkingYears(String workingYears)
  {
    this.workingYears = workingYears;
  }
}
