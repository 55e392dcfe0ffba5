/*
 * Pairs a subscription type's name with its numeric id; both constructors leave buySell at 0.
 */
package com.obnonia.hktrade.trade.bean;

public  class SubType {
       public String name = "";
       public int id; // 新股认购 15 基金认购 2，基金申购 3 新债认购 4；
       public int buySell;
   
       public SubType() {
       }
   
       public SubType(String name, int id) {
           this.name = name;
           this.id = id;
       }
   }
